/*
 * Runs after the vanilla block-hit handling of every arrow-type projectile, but acts only on
 * thrown tridents. When TridentProjectileSemantics reports that terminal damage was applied, the
 * trident is discarded.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.ammo.TridentProjectileSemantics;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowTridentMixin {
    @Inject(method = "onHitBlock", at = @At("TAIL"))
    private void qianhong$damageIntuitiveTridentOnTerminalBlock(
            BlockHitResult result,
            CallbackInfo callback
    ) {
        // The cast through Object is needed because the mixin class is not declared as a subtype
        // of ThrownTrident.
        if (
                (Object) this instanceof ThrownTrident trident
                        && TridentProjectileSemantics.damageOnceAtTerminal(trident)
        ) {
            trident.discard();
        }
    }
}
