// Stand-in for Minecraft's LiquidBlock: a block of fluid (always a source: fluids do not flow here).
package net.minecraft.world.level.block;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block implements BucketPickup {
    protected final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    /**
     * Ignores the block state and always gives the fluid's default state, where Minecraft's picks
     * the fluid state from the block's level property.
     */
    @Override
    public FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }

    /**
     * Always removes the block and returns a filled bucket, where Minecraft's does so only for a
     * source block and otherwise returns an empty stack.
     */
    @Override
    public ItemStack pickupBlock(@Nullable LivingEntity owner, Level level, BlockPos pos, BlockState state) {
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        return new ItemStack(fluid.getBucket());
    }

    @Override
    public Optional<SoundEvent> getPickupSound(BlockState state) { return fluid.getPickupSound(); }
}
