// Stand-in for Minecraft's AbstractFurnaceBlockEntity: a furnace's burn time, saved as lit_time_remaining / lit_total_time.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    protected int litTimeRemaining;
    protected int litTotalTime;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Only the two burn-time values are loaded and saved here, where Minecraft's furnace also
     * stores its items and cooking progress.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        litTimeRemaining = input.getIntOr("lit_time_remaining", 0);
        litTotalTime = input.getIntOr("lit_total_time", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putInt("lit_time_remaining", litTimeRemaining);
        output.putInt("lit_total_time", litTotalTime);
    }
}
