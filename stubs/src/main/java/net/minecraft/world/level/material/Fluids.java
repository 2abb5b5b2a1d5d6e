// Stand-in for Minecraft's Fluids: the fluid types, registered under their vanilla ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

/**
 * Minecraft also registers flowing_water and flowing_lava, but no flowing fluid types exist here.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(true, () -> Blocks.AIR, "air", "", 0));
    public static final Fluid WATER = register("water", new Fluid(false, () -> Blocks.WATER, "water_bucket", "item.bucket.fill", 5));
    public static final Fluid LAVA = register("lava", new Fluid(false, () -> Blocks.LAVA, "lava_bucket", "item.bucket.fill_lava", 30));

    private Fluids() {
    }

    private static Fluid register(String id, Fluid fluid) { return Registry.register(BuiltInRegistries.FLUID, id, fluid); }
}
