// Stand-in for Minecraft's InventoryMenu: the player's own menu (result 0, crafting 1-4, armour 5-8, main 9-35, hotbar 36-44, offhand 45); result and armour refuse what is placed.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        this.active = active;
        this.owner = owner;
        Container crafting = new CraftingSlots();
        // The result slot takes nothing placed; an armour slot takes only what is worn in it, and no stand-in item is equippable.
        addSlot(new Slot(crafting, 0, 154, 28) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        for (int i = 0; i < 4; i++) addSlot(new Slot(crafting, 1 + i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    // Routes main to hotbar and hotbar to main; crafting and armour go back to the inventory.
    // (The stand-in models no equippable items, so nothing is routed into the armour or offhand slots.)
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == 0) {
            if (!moveItemStackTo(stack, 9, 45, true)) return ItemStack.EMPTY;
        } else if (index < 9) {
            if (!moveItemStackTo(stack, 9, 45, false)) return ItemStack.EMPTY;
        } else if (index < 36) {
            if (!moveItemStackTo(stack, 36, 45, false)) return ItemStack.EMPTY;
        } else if (index < 45) {
            if (!moveItemStackTo(stack, 9, 36, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 9, 45, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    // The 2x2 crafting grid and its result slot, holding items only.
    private static final class CraftingSlots implements Container {
        private final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

        public int getContainerSize() { return items.length; }
        public boolean isEmpty() { for (ItemStack s : items) if (!s.isEmpty()) return false; return true; }
        public ItemStack getItem(int slot) { return items[slot]; }
        public ItemStack removeItem(int slot, int amount) {
            ItemStack taken = items[slot].split(amount);
            if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
            return taken;
        }
        public ItemStack removeItemNoUpdate(int slot) { ItemStack s = items[slot]; items[slot] = ItemStack.EMPTY; return s; }
        public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
        public void setChanged() {}
        public boolean stillValid(Player player) { return true; }
        public void clearContent() { java.util.Arrays.fill(items, ItemStack.EMPTY); }
    }
}
