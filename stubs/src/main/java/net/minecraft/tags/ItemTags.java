// Stand-in for Minecraft's ItemTags: the item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Only the tags named here exist in this stub; Minecraft's ItemTags declares many more.
 */
public final class ItemTags {
    public static final TagKey<Item> ARROWS = create("arrows");
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> BOATS = create("boats");
    public static final TagKey<Item> BUNDLES = create("bundles");
    public static final TagKey<Item> CANDLES = create("candles");
    public static final TagKey<Item> CHEST_BOATS = create("chest_boats");
    public static final TagKey<Item> DECORATED_POT_SHERDS = create("decorated_pot_sherds");
    public static final TagKey<Item> DYEABLE = create("dyeable");
    public static final TagKey<Item> FISHES = create("fishes");
    public static final TagKey<Item> LECTERN_BOOKS = create("lectern_books");
    public static final TagKey<Item> PARROT_FOOD = create("parrot_food");
    public static final TagKey<Item> PARROT_POISONOUS_FOOD = create("parrot_poisonous_food");
    public static final TagKey<Item> PICKAXES = create("pickaxes");
    public static final TagKey<Item> SPEARS = create("spears");

    private ItemTags() {}

    private static TagKey<Item> create(String path) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
    }
}
