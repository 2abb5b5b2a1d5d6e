/*
 * Blocks pickup of thrown tridents whose origin stack carries the intangible-projectile component.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ThrownTrident.class)
public abstract class ThrownTridentMixin {
    @Inject(method = "tryPickup", at = @At("HEAD"), cancellable = true)
    private void qianhong$rejectIntangibleLoyaltyPickup(Player player,
                                                         CallbackInfoReturnable<Boolean> callback) {
        ThrownTrident trident = (ThrownTrident) (Object) this;
        // The check reads the stack the trident was built from. If the component is present,
        // tryPickup returns false before any vanilla logic, so no player can collect the trident.
        // Without the component, vanilla pickup rules apply.
        if (trident.getPickupItemStackOrigin().has(DataComponents.INTANGIBLE_PROJECTILE)) {
            callback.setReturnValue(false);
        }
    }
}
