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
    @Test
    void theLineLeavesTheHandHoldingTheCrossbow() {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        minecraft.player.snapTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        FishingHook hook = new FishingHook(minecraft.player, minecraft.level, 0, 0);
        minecraft.level.addFreshEntity(hook);

        FishingHookRenderState state = (FishingHookRenderState) minecraft.getEntityRenderDispatcher().extractEntity(hook, 1.0F);
        // Facing +z, the right (main) hand is toward -x; vanilla would take the left hand, as the main hand holds no rod.
        assertEquals(-0.35, state.lineOriginOffset.x, 1.0E-4);
    }
}
