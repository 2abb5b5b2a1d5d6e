// Stand-in for Minecraft's ButtonBlock: a button that is powered when pressed and released by a scheduled tick.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ButtonBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    private final int ticksToStayPressed;

    public ButtonBlock(int ticksToStayPressed, Properties properties) {
        super(properties);
        this.ticksToStayPressed = ticksToStayPressed;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    /**
     * Unlike Minecraft, it plays no sound, emits no game event and skips updating the block the
     * button hangs on; no tick handler here turns POWERED back off.
     */
    public void press(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        level.setBlock(pos, state.setValue(POWERED, true), UPDATE_ALL);
        level.updateNeighborsAt(pos, this);
        level.scheduleTick(pos, this, ticksToStayPressed);
    }
}
