/*
 * Checks when the first-person hand renderer takes up a new main-hand stack. A charged crossbow
 * swapped for one with a different load becomes mainHandItem after one tick. A swap to a plain
 * stone stack leaves the old crossbow shown after that tick. hold returns the stack it sets so the
 * test can compare identities with assertSame.
 */
package com.valvavio.qianhongintuitive.client;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.valvavio.qianhongintuitive.StandInWorld;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import org.junit.jupiter.api.Test;

class LoadedCrossbowHandRefreshTest {
    @Test
    void aChangedLoadReplacesTheHeldCrossbowAtOnceWhileOtherSwapsLowerTheHandFirst() {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        ItemStack pickaxeLoad = hold(minecraft, loaded(Items.IRON_PICKAXE));
        // Three ticks pass first, so the later one-tick checks start from a renderer already
        // showing this stack.
        for (int i = 0; i < 3; i++) minecraft.tick();
        assertSame(pickaxeLoad, minecraft.itemInHandRenderer.mainHandItem);

        ItemStack stoneLoad = hold(minecraft, loaded(Items.STONE));
        minecraft.tick();
        assertSame(stoneLoad, minecraft.itemInHandRenderer.mainHandItem);

        // Not a crossbow-to-crossbow change: vanilla's lower-and-raise keeps the old stack for now.
        hold(minecraft, new ItemStack(Items.STONE));
        minecraft.tick();
        assertSame(stoneLoad, minecraft.itemInHandRenderer.mainHandItem);
    }

    private static ItemStack loaded(net.minecraft.world.item.Item load) {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        // The two crossbows differ only in this CHARGED_PROJECTILES component.
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(load)));
        return crossbow;
    }

    private static ItemStack hold(Minecraft minecraft, ItemStack stack) {
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }
}
