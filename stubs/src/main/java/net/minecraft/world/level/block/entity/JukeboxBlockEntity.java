// Stand-in for Minecraft's JukeboxBlockEntity: the record in a jukebox (the block's has_record follows it).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.JUKEBOX, pos, state);
    }

    public ItemStack getTheItem() { return item; }

    /**
     * Unlike Minecraft, which also starts or stops the disc's song, this stub only stores the
     * stack and updates has_record.
     */
    public void setTheItem(ItemStack stack) {
        item = stack;
        setChanged();
        BlockState state = getBlockState();
        if (level != null && state.hasProperty(BlockStateProperties.HAS_RECORD)) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.HAS_RECORD, !stack.isEmpty()), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) { item = input.read("RecordItem", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY); }

    @Override
    protected void saveAdditional(ValueOutput output) { output.store("RecordItem", ItemStack.OPTIONAL_CODEC, item); }
}
