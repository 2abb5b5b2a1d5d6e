/*
 * GameTests for unloading a charged crossbow through secondary clicks in the player's inventory
 * menu. Each test builds a mock player and a crossbow whose CHARGED_PROJECTILES are set directly,
 * clicks with button 1, and asserts three things: the crossbow is empty, where the ammunition
 * went, and that nothing was duplicated. The cases cover a Multishot load, a crossbow on the
 * cursor that targets an empty slot and then a full one, a shift-click quick move, and a creative
 * load that was never consumed. The helpers build crossbows, read charges, map inventory indices
 * to menu slots and count items.
 */
package com.valvavio.qianhongintuitive.gametest;

import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.GameType;

public final class ChargedCrossbowInventoryGameTests {
    private ChargedCrossbowInventoryGameTests() {
    }

    public static void secondaryClickReturnsOnlyTheConsumedCentre(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack centre = new ItemStack(Items.ARROW);
        ItemStack left = new ItemStack(Items.ARROW);
        ItemStack right = new ItemStack(Items.ARROW);
        // Marks the two side arrows as Multishot copies, so only the centre arrow counts as real
        // ammunition.
        MagicProjectileAmmunition.mark(left, MagicProjectileAmmunition.Source.MULTISHOT);
        MagicProjectileAmmunition.mark(right, MagicProjectileAmmunition.Source.MULTISHOT);
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(centre, left, right)));
        player.getInventory().setItem(0, crossbow);

        // Button 1 with PICKUP is a right-click on the crossbow's menu slot.
        player.inventoryMenu.clicked(inventoryMenuSlot(player, 0), 1, ClickType.PICKUP, player);

        helper.assertTrue(charged(crossbow).isEmpty(), "right-click must clear the crossbow");
        helper.assertTrue(player.inventoryMenu.getCarried().is(Items.ARROW),
                "the consumed centre ammunition must move to the cursor");
        // A count of exactly 1, not 3, shows that the marked side arrows were dropped.
        helper.assertValueEqual(player.inventoryMenu.getCarried().getCount(), 1,
                "Multishot copies must never be returned");
        helper.succeed();
    }

    public static void cursorPlacementAndQuickMovePreserveAtomicity(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack cursorCrossbow = chargedWith(new ItemStack(Items.ARROW));
        player.inventoryMenu.setCarried(cursorCrossbow);

        // The crossbow stays on the cursor and is right-clicked onto empty inventory slot 10.
        player.inventoryMenu.clicked(inventoryMenuSlot(player, 10), 1, ClickType.PICKUP, player);
        helper.assertTrue(player.getInventory().getItem(10).is(Items.ARROW),
                "cursor crossbow must place ammunition into an empty slot");
        helper.assertTrue(charged(cursorCrossbow).isEmpty(), "cursor crossbow must remain carried and become empty");

        cursorCrossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.ARROW)));
        // A full stack of 64 arrows leaves no room, so unloading must fail and roll back.
        player.getInventory().setItem(11, new ItemStack(Items.ARROW, 64));
        player.inventoryMenu.clicked(inventoryMenuSlot(player, 11), 1, ClickType.PICKUP, player);
        helper.assertFalse(charged(cursorCrossbow).isEmpty(), "a full destination must cause a complete rollback");
        helper.assertValueEqual(player.getInventory().getItem(11).getCount(), 64,
                "failed unloading must not alter the target stack");
        // Clears the cursor so the quick-move case starts with nothing carried.
        player.inventoryMenu.setCarried(ItemStack.EMPTY);

        ItemStack quickMoveCrossbow = chargedWith(new ItemStack(Items.SPECTRAL_ARROW));
        player.getInventory().setItem(0, quickMoveCrossbow);
        // Measuring before and after makes the check a difference of one, wherever the menu puts
        // the arrow.
        int before = count(player, Items.SPECTRAL_ARROW);
        player.inventoryMenu.clicked(inventoryMenuSlot(player, 0), 1, ClickType.QUICK_MOVE, player);
        helper.assertTrue(charged(quickMoveCrossbow).isEmpty(), "Shift-right must clear the crossbow");
        helper.assertValueEqual(count(player, Items.SPECTRAL_ARROW), before + 1,
                "Shift-right must follow the current menu's quick-move route");
        helper.succeed();
    }

    public static void creativeUnconsumedLoadClearsWithoutDuplication(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        // instabuild is set explicitly; the assertion below checks that the mock then reports
        // infinite materials.
        player.getAbilities().instabuild = true;
        List<ItemStack> copied = MagicProjectileAmmunition.normalizeDrawnLoads(
                List.of(new ItemStack(Items.ARROW)), player);
        helper.assertTrue(player.hasInfiniteMaterials(),
                "the creative mock must expose infinite-material loading semantics");
        // The copy made for a creative player is expected not to be recoverable, which is why the
        // unload below must return nothing.
        helper.assertFalse(MagicProjectileAmmunition.isRecoverableOnUnload(copied.getFirst()),
                "the unconsumed creative centre must retain its unload provenance");
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(copied));
        player.getInventory().setItem(0, crossbow);
        player.inventoryMenu.clicked(inventoryMenuSlot(player, 0), 1, ClickType.PICKUP, player);
        helper.assertTrue(charged(crossbow).isEmpty(), "creative load must clear");
        // An empty cursor after clearing shows the creative ammunition vanished rather than being
        // duplicated.
        helper.assertTrue(player.inventoryMenu.getCarried().isEmpty(),
                "unconsumed creative ammunition must not be duplicated");
        helper.succeed();
    }

    private static ItemStack chargedWith(ItemStack ammunition) {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(ammunition));
        return crossbow;
    }

    private static ChargedProjectiles charged(ItemStack crossbow) {
        // A crossbow without the component reads as EMPTY, so isEmpty checks work on both cleared
        // and never-charged crossbows.
        return crossbow.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
    }

    /**
     * Menu slot numbers differ from inventory indices, so it searches for the slot backed by the
     * player's inventory at that index.
     */
    private static int inventoryMenuSlot(Player player, int inventoryIndex) {
        for (int index = 0; index < player.inventoryMenu.slots.size(); index++) {
            Slot slot = player.inventoryMenu.getSlot(index);
            if (slot.container == player.getInventory() && slot.getSlotIndex() == inventoryIndex) {
                return index;
            }
        }
        // Fails the test loudly if the menu has no slot for that index.
        throw new IllegalStateException("No inventory-menu slot for index " + inventoryIndex);
    }

    private static int count(Player player, Item item) {
        int total = 0;
        // Sums every inventory slot, so split stacks are all counted.
        for (int index = 0; index < player.getInventory().getContainerSize(); index++) {
            ItemStack stack = player.getInventory().getItem(index);
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }
}
