// Stand-in for Minecraft's RespawnAnchorBlock: an anchor holding 0 to 4 charges.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty CHARGE = BlockStateProperties.RESPAWN_ANCHOR_CHARGES;

    public RespawnAnchorBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHARGE);
    }

    // Used by a player, a charged anchor outside the nether (the only level here) blows up.
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (state.getValue(CHARGE) == 0) return InteractionResult.PASS;
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 5.0F, true, Level.ExplosionInteraction.BLOCK);
        return InteractionResult.SUCCESS;
    }

    /**
     * Unlike Minecraft, which also plays the anchor's charge sound, this stub only stores the
     * raised charge and sends the block-change game event.
     */
    public static void charge(@Nullable Entity entity, Level level, BlockPos pos, BlockState state) {
        BlockState charged = state.setValue(CHARGE, state.getValue(CHARGE) + 1);
        level.setBlock(pos, charged, UPDATE_ALL);
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(entity, charged));
    }
}
