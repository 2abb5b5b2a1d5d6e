// Stand-in for Minecraft's RecipeType: the kind of recipe (here only as a key for fuel burn times).
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    RecipeType<Object> SMELTING = simple("minecraft:smelting");

    static <T> RecipeType<T> simple(String id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
