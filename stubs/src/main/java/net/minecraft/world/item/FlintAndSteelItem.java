// Stand-in for Minecraft's FlintAndSteelItem: lights candles and the like, or sets fire in front of the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockPos target = pos;
        BlockState result;
        // Lights any block whose LIT and WATERLOGGED are both false, while Minecraft lights only
        // campfires, candles and candle cakes.
        if (state.hasProperty(BlockStateProperties.LIT) && state.hasProperty(BlockStateProperties.WATERLOGGED)
                && !state.getValue(BlockStateProperties.LIT) && !state.getValue(BlockStateProperties.WATERLOGGED)) {
            result = state.setValue(BlockStateProperties.LIT, true);
        } else {
            target = pos.relative(context.getClickedFace());
            result = BaseFireBlock.getState(level, target);
            if (!level.getBlockState(target).isAir() || !result.canSurvive(level, target)) return InteractionResult.FAIL;
        }
        level.setBlock(target, result, 11);
        // Unlike Minecraft, plays no sound and sends BLOCK_PLACE even when lighting a block.
        level.gameEvent(player, GameEvent.BLOCK_PLACE, target);
        if (player != null) context.getItemInHand().hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
        return InteractionResult.SUCCESS;
    }
}
