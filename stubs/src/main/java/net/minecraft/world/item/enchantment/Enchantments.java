// Stand-in for Minecraft's Enchantments: the enchantment keys, registered into the shared data-driven ENCHANTMENT registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> INFINITY = register("infinity", 1,
            DataComponentMap.builder().set(EnchantmentEffectComponents.AMMO_USE, true));
    public static final ResourceKey<Enchantment> MULTISHOT = register("multishot", 1, DataComponentMap.builder()
            .set(EnchantmentEffectComponents.PROJECTILE_COUNT, 2.0F).set(EnchantmentEffectComponents.PROJECTILE_SPREAD, 10.0F));
    public static final ResourceKey<Enchantment> LOYALTY = register("loyalty", 3,
            DataComponentMap.builder().set(EnchantmentEffectComponents.TRIDENT_RETURN_ACCELERATION, 1.0F));
    public static final ResourceKey<Enchantment> WIND_BURST = register("wind_burst", 3, DataComponentMap.builder());

    private Enchantments() {}

    private static ResourceKey<Enchantment> register(String name, int maxLevel, DataComponentMap.Builder effects) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        // Each enchantment is registered into the builtin registry when this class loads, unlike
        // Minecraft, where this class only makes keys and the enchantments come from data.
        Registry.register(RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT), key, new Enchantment(maxLevel, effects.build()));
        return key;
    }
}
