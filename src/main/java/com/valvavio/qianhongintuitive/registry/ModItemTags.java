/*
 * Declares item tag keys for lookups elsewhere: five under the mod's own namespace and four under
 * the shared "c" namespace. These are keys only; which items belong to each tag comes from tag
 * data, not from this code.
 */
package com.valvavio.qianhongintuitive.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModItemTags {
    public static final TagKey<Item> CROSSBOW_AMMUNITION = tag("crossbow_ammunition");
    public static final TagKey<Item> MINECARTS = tag("minecarts");
    public static final TagKey<Item> SPAWN_EGGS = tag("spawn_eggs");
    public static final TagKey<Item> MINING_TOOLS = tag("mining_tools");
    public static final TagKey<Item> ANIMAL_FOOD = tag("animal_food");
    public static final TagKey<Item> FOODS = commonTag("foods");
    /**
     * Paths may contain slashes, which place the tag in a subfolder of the namespace's tag data,
     * as in tools/spear.
     */
    public static final TagKey<Item> SPEARS = commonTag("tools/spear");
    public static final TagKey<Item> ENTITY_WATER_BUCKETS = commonTag("buckets/entity_water");
    public static final TagKey<Item> POWDER_SNOW_BUCKETS = commonTag("buckets/powder_snow");

    private ModItemTags() {
    }

    /**
     * Builds a key in the item registry under the mod's namespace.
     */
    private static TagKey<Item> tag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", path));
    }

    /**
     * Builds a key under the "c" namespace, so other mods' entries in the same common tag are
     * matched as well.
     */
    private static TagKey<Item> commonTag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", path));
    }
}
