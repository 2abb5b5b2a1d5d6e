// Stand-in for Minecraft's RegistryAccess: registries by key; BUILTIN is the one shared by every level.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    // the built-in registries plus the data-driven ENCHANTMENT and DAMAGE_TYPE (filled by Enchantments and DamageTypes),
    // TEST_ENVIRONMENT and TEST_INSTANCE (filled by RegisterGameTestsEvent)
    Frozen BUILTIN = withDataDriven();

    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return this.<E>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry " + registryKey));
    }

    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        Map<ResourceKey<?>, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> registry : registries) map.put(registry.key(), registry);
        return new ImmutableRegistryAccess(map);
    }

    private static Frozen withDataDriven() {
        Map<ResourceKey<?>, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) map.put(registry.key(), registry);
        // In the game, enchantments and damage types are data-driven registries loaded from data
        // packs, not part of the built-in registries; here they start empty and are shared through
        // the one BUILTIN map.
        map.put(Registries.ENCHANTMENT, new MappedRegistry<>(Registries.ENCHANTMENT));
        map.put(Registries.DAMAGE_TYPE, new MappedRegistry<>(Registries.DAMAGE_TYPE));
        map.put(Registries.TEST_ENVIRONMENT, new MappedRegistry<>(Registries.TEST_ENVIRONMENT));
        map.put(Registries.TEST_INSTANCE, new MappedRegistry<>(Registries.TEST_INSTANCE));
        return new ImmutableRegistryAccess(map);
    }

    interface Frozen extends RegistryAccess {}

    record ImmutableRegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) implements Frozen {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey) {
            return Optional.ofNullable((Registry<E>) registries.get(registryKey));
        }
    }
}
