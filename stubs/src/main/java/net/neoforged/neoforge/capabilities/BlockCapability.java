// Stand-in for NeoForge's BlockCapability: looks up a capability of type T on a block, with context C (e.g. a side).
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final Provider<T, C> provider;

    BlockCapability(Provider<T, C> provider) {
        this.provider = provider;
    }

    // Level.getCapability asks here; a missing state or block entity is read from the level.
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        return provider.getCapability(level, pos, state != null ? state : level.getBlockState(pos),
                blockEntity != null ? blockEntity : level.getBlockEntity(pos), context);
    }

    @FunctionalInterface
    interface Provider<T, C> {
        @Nullable
        T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
    }
}
