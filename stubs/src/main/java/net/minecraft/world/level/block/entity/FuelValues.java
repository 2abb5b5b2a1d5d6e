// Stand-in for Minecraft's FuelValues: burn times in ticks, the vanilla table for the items and item tags the stand-in registers.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FuelValues {
    private static final Map<String, Integer> ITEMS = Map.of("lava_bucket", 20000, "coal_block", 16000, "blaze_rod", 2400,
            "coal", 1600, "charcoal", 1600, "crossbow", 300, "fishing_rod", 300, "bowl", 100, "stick", 100);
    private static final Map<String, Integer> TAGS = Map.of("logs", 300, "planks", 300, "wooden_buttons", 100, "wool", 100, "wool_carpets", 67);
    private final Map<Item, Integer> values;

    private FuelValues(Map<Item, Integer> values) {
        this.values = values;
    }

    public int burnDuration(ItemStack stack) { return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0); }

    /**
     * Unlike Minecraft, which leaves out items not enabled in the given feature set, this stub
     * ignores both arguments.
     */
    public static FuelValues vanillaBurnTimes(HolderLookup.Provider registries, FeatureFlagSet enabledFeatures) {
        Map<Item, Integer> values = new LinkedHashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            TAGS.forEach((tag, ticks) -> {
                if (BuiltInRegistries.ITEM.wrapAsHolder(item).is(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(tag)))) values.put(item, ticks);
            });
        }
        ITEMS.forEach((id, ticks) -> BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(id)).ifPresent(item -> values.put(item, ticks)));
        return new FuelValues(values);
    }
}
