// Stand-in for Minecraft's LecternBlockEntity: the book on a lectern and its open page.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;
    private int page;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    public ItemStack getBook() { return book; }

    public void setBook(ItemStack stack, @Nullable Player player) {
        // Unlike Minecraft, which resolves a written book for the player, this stub ignores player
        // and stores the stack as is.
        book = stack;
        page = 0;
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        book = input.read("Book", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
        page = input.getIntOr("Page", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.store("Book", ItemStack.OPTIONAL_CODEC, book);
        output.putInt("Page", page);
    }
}
