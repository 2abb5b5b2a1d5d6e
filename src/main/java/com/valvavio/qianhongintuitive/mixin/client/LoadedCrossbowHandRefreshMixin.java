/*
 * Makes the held-item renderer replace the visible crossbow at once when its loaded payload
 * changes, so the new load shows right away.
 */
package com.valvavio.qianhongintuitive.mixin.client;

import com.valvavio.qianhongintuitive.client.LoadedCrossbowRenderPolicy;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemInHandRenderer.class)
public abstract class LoadedCrossbowHandRefreshMixin {
    @Inject(
            method = "shouldInstantlyReplaceVisibleItem",
            at = @At("HEAD"),
            cancellable = true
    )
    private void qianhong_intuitive_shooting$refreshChangedLoadedPayload(ItemStack previous,
                                                                          ItemStack current,
                                                                          CallbackInfoReturnable<Boolean> callback) {
        // Only an exact crossbow-to-crossbow pair is examined. Any other pair of items keeps
        // vanilla's answer.
        if (!previous.is(Items.CROSSBOW) || !current.is(Items.CROSSBOW)) {
            return;
        }

        // A missing component reads as EMPTY, so an unloaded crossbow compares as an empty payload
        // against the other stack.
        ChargedProjectiles previousPayload = previous.getOrDefault(
                DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.EMPTY);
        ChargedProjectiles currentPayload = current.getOrDefault(
                DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.EMPTY);
        // Only a reported change forces true. When the payloads match, vanilla still decides, and
        // it may return true for its own reasons.
        if (LoadedCrossbowRenderPolicy.loadedPayloadChanged(previousPayload, currentPayload)) {
            callback.setReturnValue(true);
        }
    }
}
