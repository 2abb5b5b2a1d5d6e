/*
 * Chooses the arm that a fishing line is drawn from when the player holds a crossbow and no
 * fishing rod.
 */
package com.valvavio.qianhongintuitive.mixin.client;

import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHookRenderer.class)
public abstract class FishingHookRendererMixin {

    /**
     * A main-hand crossbow wins over an offhand one. With a fishing rod or no crossbow in either
     * hand, vanilla picks the arm.
     */
    @Inject(method = "getHoldingArm", at = @At("HEAD"), cancellable = true)
    private static void qianhong_intuitive_shooting$crossbowHoldingArm(Player player,
                                                             CallbackInfoReturnable<HumanoidArm> callback) {
        // A rod in either hand leaves the choice to vanilla, even when the other hand holds a
        // crossbow.
        if (player.getMainHandItem().getItem() instanceof FishingRodItem
                || player.getOffhandItem().getItem() instanceof FishingRodItem) {
            return;
        }
        if (player.getMainHandItem().getItem() instanceof CrossbowItem) {
            callback.setReturnValue(player.getMainArm());
        } else if (player.getOffhandItem().getItem() instanceof CrossbowItem) {
            // getMainArm gives the main hand's side, so an offhand crossbow takes the opposite
            // side. For example, a right-handed player with an offhand crossbow gets LEFT. With no
            // crossbow in either hand the callback stays unset.
            callback.setReturnValue(player.getMainArm().getOpposite());
        }
    }
}
