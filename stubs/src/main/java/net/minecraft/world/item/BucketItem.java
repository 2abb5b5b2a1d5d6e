// Stand-in for Minecraft's BucketItem: a bucket holding a fluid that it pours into the world.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public class BucketItem extends Item implements DispensibleContainerItem {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    // Pours into air or a replaceable block; otherwise tries the cell in front of the struck face.
    @Override
    public boolean emptyContents(@Nullable LivingEntity entity, Level level, BlockPos pos, @Nullable BlockHitResult hit, @Nullable ItemStack container) {
        if (content == Fluids.EMPTY) return false;
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !state.canBeReplaced()) {
            return hit != null && emptyContents(entity, level, hit.getBlockPos().relative(hit.getDirection()), null, container);
        }
        if (!level.isClientSide() && !state.isAir() && state.getFluidState().isEmpty()) level.destroyBlock(pos, true);
        return level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), 11) || state.getFluidState().isSource();
    }
}
