// Stand-in for Minecraft's FluidState: the fluid in a block (sources only: fluids do not flow here).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return !source; }

    public boolean isSource() { return source; }

    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }

    public BlockState createLegacyBlock() { return type.getLegacyBlock().defaultBlockState(); }
}
