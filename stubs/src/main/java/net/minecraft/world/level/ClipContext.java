// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it stops at (blocks are full cubes).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /**
     * The entity is ignored, unlike Minecraft, which builds a collision context from it so that
     * shapes can depend on the entity.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    public boolean stopsAt(BlockState state) {
        boolean solid = block == Block.COLLIDER ? state.blocksMotion()
                : !state.isAir() && !(state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock);
        FluidState fluidState = state.getFluidState();
        return solid || fluid == Fluid.ANY && !fluidState.isEmpty() || fluid == Fluid.SOURCE_ONLY && fluidState.isSource();
    }

    public enum Block {
        COLLIDER,
        OUTLINE
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
