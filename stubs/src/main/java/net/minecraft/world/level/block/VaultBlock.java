// Stand-in for Minecraft's VaultBlock: a trial vault with its vault state and ominous flag.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.vault.VaultState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class VaultBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<VaultState> STATE = BlockStateProperties.VAULT_STATE;
    public static final BooleanProperty OMINOUS = BlockStateProperties.OMINOUS;

    /**
     * Registers no default state, unlike Minecraft's VaultBlock, which sets north facing, inactive
     * and not ominous.
     */
    public VaultBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STATE, OMINOUS);
    }
}
