/*
 * Checks which hand a fishing line is drawn from when the hook's owner holds a crossbow.
 * lineOriginX builds a new client, puts the player at (0.5, 1, 0.5) with yaw and pitch 0, and
 * fills both hands. It then spawns a hook owned by that player and reads lineOriginOffset.x from
 * the extracted render state. The sign of that x gives the hand.
 */
package com.valvavio.qianhongintuitive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvavio.qianhongintuitive.StandInWorld;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class FishingHookRendererTest {
    // Facing +z, the right (main) hand is toward -x (offset -0.35), the left (off) hand toward +x (0.35).
    private static double lineOriginX(ItemStack mainHand, ItemStack offHand) {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        // Zero yaw and pitch fix the facing to +z, so the sign of the offset's x maps straight to
        // a hand.
        minecraft.player.snapTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, mainHand);
        minecraft.player.setItemInHand(InteractionHand.OFF_HAND, offHand);
        FishingHook hook = new FishingHook(minecraft.player, minecraft.level, 0, 0);
        minecraft.level.addFreshEntity(hook);
        return ((FishingHookRenderState) minecraft.getEntityRenderDispatcher().extractEntity(hook, 1.0F)).lineOriginOffset.x;
    }

    @Test
    void theLineLeavesTheHandHoldingTheCrossbow() {
        // Vanilla would take the left hand, as the main hand holds no rod.
        assertEquals(-0.35, lineOriginX(new ItemStack(Items.CROSSBOW), ItemStack.EMPTY), 1.0E-4);
    }

    @Test
    void ordinaryFishingLeavesTheHandHoldingTheRod() {
        // A rod in either hand wins over a crossbow in the other: a main-hand rod gives -0.35 and
        // an off-hand rod gives +0.35.
        assertEquals(-0.35, lineOriginX(new ItemStack(Items.FISHING_ROD), new ItemStack(Items.CROSSBOW)), 1.0E-4);
        assertEquals(0.35, lineOriginX(new ItemStack(Items.CROSSBOW), new ItemStack(Items.FISHING_ROD)), 1.0E-4);
    }
}
