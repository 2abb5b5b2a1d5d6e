package com.valvavio.qianhongintuitive.util;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Finds the inventory slot that holds the ammunition being loaded, in the player Inventory
 * numbering: 0 to 8 hotbar, 9 to 35 main, 36 to 39 armour, 40 offhand.
 */
public final class AmmoSourceTracker {

    private AmmoSourceTracker() {
    }

    /**
     * Returns the index of the slot holding this very stack object, or -1. getProjectile hands
     * out the inventory's own stack, so a copy or a substituted stack is never found.
     */
    public static int findInventorySlot(final Inventory inventory, final ItemStack projectile) {
        if (projectile.isEmpty()) {
            return -1;
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot) == projectile) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Called on every drawn frame, so an index outside the inventory answers false rather than
     * throwing. A stack used up in place (count 0) no longer matches.
     */
    public static boolean stillMatches(final Inventory inventory, final int slot, final ItemStack stack) {
        return slot >= 0
                && slot < inventory.getContainerSize()
                && !stack.isEmpty()
                && inventory.getItem(slot) == stack;
    }
}
