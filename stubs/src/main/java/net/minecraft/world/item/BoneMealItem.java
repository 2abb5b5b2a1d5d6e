// Stand-in for Minecraft's BoneMealItem: grows the plant it is used on, or seagrass in water.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    // The plants the stand-in knows: berry bushes age, cave vines bear berries, grass and ferns grow tall, seagrass grows tall.
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, @Nullable Player player) {
        // Minecraft grows any bonemealable block; this stub knows only these four plants.
        BlockState state = level.getBlockState(pos);
        BlockState grown = null;
        if (state.is(Blocks.SWEET_BERRY_BUSH) && state.getValue(SweetBerryBushBlock.AGE) < 3) {
            grown = state.setValue(SweetBerryBushBlock.AGE, state.getValue(SweetBerryBushBlock.AGE) + 1);
        } else if ((state.is(Blocks.CAVE_VINES) || state.is(Blocks.CAVE_VINES_PLANT)) && !state.getValue(CaveVines.BERRIES)) {
            grown = state.setValue(CaveVines.BERRIES, true);
        } else if (level.getBlockState(pos.above()).isAir() && (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.FERN))) {
            // Minecraft places both halves; this stub sets only the lower, default state.
            grown = (state.is(Blocks.FERN) ? Blocks.LARGE_FERN : Blocks.TALL_GRASS).defaultBlockState();
        } else if (state.is(Blocks.SEAGRASS) && level.getFluidState(pos.above()).isSource()) {
            grown = Blocks.TALL_SEAGRASS.defaultBlockState();
        }
        if (grown == null) return false;
        if (!level.isClientSide()) {
            level.setBlock(pos, grown, 3);
            stack.shrink(1);
        }
        return true;
    }

    // A water source cell takes seagrass.
    public static boolean growWaterPlant(ItemStack stack, Level level, BlockPos pos, @Nullable Direction face) {
        if (!level.getBlockState(pos).is(Blocks.WATER) || !level.getFluidState(pos).isSource()) return false;
        if (!level.isClientSide()) {
            // Minecraft scatters seagrass at random nearby spots; this stub fills only pos.
            level.setBlock(pos, Blocks.SEAGRASS.defaultBlockState(), 3);
            stack.shrink(1);
        }
        return true;
    }
}
