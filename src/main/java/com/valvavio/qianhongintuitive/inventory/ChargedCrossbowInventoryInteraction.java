/*
 * Handles right-clicks on charged crossbows in any container menu, returning the loaded ammunition
 * to the cursor, a slot, or the menu's own shift-click destination. tryHandle is the single entry
 * point and picks one of three unload paths from the click type and from where the crossbow is, on
 * the clicked slot or on the cursor. Each path works out the returned stack through
 * recoverableCentre, checks that it fits before changing anything, then clears the crossbow's
 * CHARGED_PROJECTILES and calls broadcastChanges. The quick-move path trial-runs the menu's
 * quickMoveStack and rolls the whole menu back through a MenuSnapshot when the ammunition does not
 * fully leave the slot.
 */
package com.valvavio.qianhongintuitive.inventory;

import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ChargedProjectiles;

public final class ChargedCrossbowInventoryInteraction {
    private ChargedCrossbowInventoryInteraction() {
    }

    /**
     * Returns true whenever the clicked slot holds a charged crossbow, even if mayPickup refuses
     * and nothing moves, so true does not mean anything changed; false leaves the click untouched.
     */
    public static boolean tryHandle(
            AbstractContainerMenu menu,
            int slotId,
            int button,
            ClickType clickType,
            Player player
    ) {
        // Only button 1 with PICKUP or QUICK_MOVE is handled, and an out-of-range slotId, such as
        // the negative ids used for clicks outside slots, is rejected before getSlot can fail.
        if (button != 1 || slotId < 0 || slotId >= menu.slots.size()
                || (clickType != ClickType.PICKUP && clickType != ClickType.QUICK_MOVE)) {
            return false;
        }
        Slot clickedSlot = menu.getSlot(slotId);
        ItemStack clicked = clickedSlot.getItem();
        if (isChargedCrossbow(clicked)) {
            if (clickType == ClickType.QUICK_MOVE) {
                quickMoveAmmunition(menu, clickedSlot, slotId, clicked, player);
            } else if (clickedSlot.mayPickup(player)) {
                unloadToCursor(menu, clickedSlot, clicked);
            }
            return true;
        }
        // Reached only when the clicked slot has no charged crossbow, so right-clicking a slot
        // while holding one unloads into that slot.
        ItemStack carried = menu.getCarried();
        if (clickType == ClickType.PICKUP && isChargedCrossbow(carried)) {
            unloadCursorCrossbowInto(menu, clickedSlot, carried);
            return true;
        }
        return false;
    }

    /**
     * Only the first recoverable projectile is handed back, while clear empties the whole charge.
     * Example: cursor 62 arrows plus 1 returned gives 63; a full cursor of 64 fails the check and
     * nothing changes.
     */
    private static void unloadToCursor(AbstractContainerMenu menu, Slot slot, ItemStack crossbow) {
        ChargedProjectiles charged = charged(crossbow);
        ItemStack returned = recoverableCentre(charged);
        ItemStack carried = menu.getCarried();
        // The fit check runs before clear so a refused merge leaves the crossbow still charged.
        if (!returned.isEmpty() && !canMergeCompletely(carried, returned, returned.getMaxStackSize())) {
            return;
        }
        // If nothing is recoverable the crossbow is still emptied and the cursor stays as it was.
        clear(crossbow);
        if (!returned.isEmpty()) {
            if (carried.isEmpty()) {
                menu.setCarried(returned);
            } else {
                // The carried stack is copied and grown, then set back, instead of being mutated
                // in place.
                ItemStack merged = carried.copy();
                merged.grow(returned.getCount());
                menu.setCarried(merged);
            }
        }
        slot.setChanged();
        menu.broadcastChanges();
    }

    /**
     * The cursor crossbow is cleared in place and set back as the carried stack once its
     * ammunition is in the destination.
     */
    private static void unloadCursorCrossbowInto(
            AbstractContainerMenu menu,
            Slot destination,
            ItemStack crossbow
    ) {
        ChargedProjectiles charged = charged(crossbow);
        ItemStack returned = recoverableCentre(charged);
        // When nothing is recoverable, the first non-empty projectile stands in for the placement
        // and fit checks, so the destination must accept that item even though nothing is placed
        // in it.
        ItemStack representative = returned.isEmpty() ? representative(charged) : returned;
        if (representative.isEmpty()
                || !destination.mayPlace(representative)
                || !canMergeCompletely(destination.getItem(), representative, destination.getMaxStackSize(representative))) {
            return;
        }
        if (!returned.isEmpty()) {
            ItemStack current = destination.getItem();
            if (current.isEmpty()) {
                destination.setByPlayer(returned);
            } else {
                ItemStack merged = current.copy();
                merged.grow(returned.getCount());
                destination.setByPlayer(merged);
            }
        }
        clear(crossbow);
        menu.setCarried(crossbow);
        destination.setChanged();
        menu.broadcastChanges();
    }

    /**
     * Puts the ammunition into the crossbow's own slot for a moment so the menu's quickMoveStack
     * picks the destination; the crossbow goes back into that slot afterwards.
     */
    private static void quickMoveAmmunition(
            AbstractContainerMenu menu,
            Slot source,
            int sourceIndex,
            ItemStack crossbow,
            Player player
    ) {
        // mayPlace is required as well as mayPickup because the crossbow must be put back into the
        // same slot.
        if (!source.mayPickup(player) || !source.mayPlace(crossbow)) {
            return;
        }
        ItemStack returned = recoverableCentre(charged(crossbow));
        if (returned.isEmpty()) {
            clear(crossbow);
            source.setChanged();
            menu.broadcastChanges();
            return;
        }
        // Taken before the swap so a partial or failed move can put every slot and the cursor back
        // exactly.
        MenuSnapshot snapshot = MenuSnapshot.capture(menu);
        source.setByPlayer(returned.copy());
        menu.quickMoveStack(player, sourceIndex);
        // Anything left in the source means the ammunition did not fully leave, so the crossbow is
        // restored still charged.
        if (!source.getItem().isEmpty()) {
            snapshot.restore(menu);
            menu.broadcastChanges();
            return;
        }
        clear(crossbow);
        source.setByPlayer(crossbow);
        source.setChanged();
        menu.broadcastChanges();
    }

    private static boolean canMergeCompletely(ItemStack destination, ItemStack addition, int slotLimit) {
        if (addition.isEmpty()) {
            return true;
        }
        // The tighter of the item's own stack size and the slot limit wins. Example: an item that
        // stacks to 16 in a slot limited to 64 fits only while the sum stays at or below 16.
        int maximum = Math.min(addition.getMaxStackSize(), slotLimit);
        if (destination.isEmpty()) {
            return addition.getCount() <= maximum;
        }
        // A non-empty destination merges only with the same item and components.
        return ItemStack.isSameItemSameComponents(destination, addition)
                && destination.getCount() + addition.getCount() <= maximum;
    }

    /**
     * Scans the charge in order and returns a sanitized copy of the first entry that
     * MagicProjectileAmmunition accepts, or EMPTY, leaving the crossbow's own stacks unchanged.
     */
    private static ItemStack recoverableCentre(ChargedProjectiles charged) {
        for (ItemStack ammunition : charged.getItems()) {
            if (MagicProjectileAmmunition.isRecoverableOnUnload(ammunition)) {
                ItemStack returned = ammunition.copy();
                MagicProjectileAmmunition.sanitizeUnloaded(returned);
                return returned;
            }
        }
        return ItemStack.EMPTY;
    }

    private static ItemStack representative(ChargedProjectiles charged) {
        for (ItemStack ammunition : charged.getItems()) {
            if (!ammunition.isEmpty()) {
                ItemStack representative = ammunition.copy();
                MagicProjectileAmmunition.sanitizeUnloaded(representative);
                return representative;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * A crossbow that holds no CHARGED_PROJECTILES component is treated as empty rather than as
     * charged.
     */
    private static boolean isChargedCrossbow(ItemStack stack) {
        return stack.getItem() instanceof CrossbowItem && !charged(stack).isEmpty();
    }

    private static ChargedProjectiles charged(ItemStack stack) {
        return stack.getOrDefault(
                DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.EMPTY
        );
    }

    private static void clear(ItemStack crossbow) {
        crossbow.set(
                DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.EMPTY
        );
    }

    /**
     * Holds copies of every slot's item by index plus the carried stack, so later changes to the
     * live stacks do not alter it.
     */
    private record MenuSnapshot(List<ItemStack> slots, ItemStack carried) {
        private static MenuSnapshot capture(AbstractContainerMenu menu) {
            List<ItemStack> snapshot = new ArrayList<>(menu.slots.size());
            for (Slot slot : menu.slots) {
                snapshot.add(slot.getItem().copy());
            }
            return new MenuSnapshot(List.copyOf(snapshot), menu.getCarried().copy());
        }

        /**
         * Uses set, not setByPlayer, on every slot in index order, and copies again so the
         * snapshot can be restored more than once.
         */
        private void restore(AbstractContainerMenu menu) {
            for (int index = 0; index < slots.size(); index++) {
                menu.getSlot(index).set(slots.get(index).copy());
                menu.getSlot(index).setChanged();
            }
            menu.setCarried(carried.copy());
        }
    }
}
