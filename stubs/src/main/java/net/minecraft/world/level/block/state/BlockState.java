// Stand-in for Minecraft's BlockState: one state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class BlockState {
    private final float destroySpeed;

    public BlockState(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return destroySpeed;
    }
}
