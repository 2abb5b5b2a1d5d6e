/*
 * Lets FishingRodGrappleManager use fishing hooks purely as visuals. Managed hooks skip their
 * whole tick, and when one is removed the owner's real fishing hook is saved before removal and
 * put back afterwards. The single unique field carries that saved hook from the HEAD injection to
 * the RETURN injection of remove.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.ammo.special.FishingRodGrappleManager;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    /**
     * Set only by the HEAD injection on remove and cleared again at its RETURN.
     */
    @Unique
    private @Nullable FishingHook qianhongIntuitive$previousPlayerHook;

    /**
     * Cancelling at HEAD skips the whole vanilla tick, including its movement and checks on the
     * owner.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void qianhongIntuitive$tickManagedVisualHook(CallbackInfo callback) {
        FishingHook self = (FishingHook) (Object) this;
        if (FishingRodGrappleManager.isManagedVisualHook(self)) {
            callback.cancel();
        }
    }

    @Inject(method = "remove", at = @At("HEAD"))
    private void qianhongIntuitive$preserveRealFishingHook(
            Entity.RemovalReason reason,
            CallbackInfo callback
    ) {
        FishingHook self = (FishingHook) (Object) this;
        if (!FishingRodGrappleManager.isManagedVisualHook(self)) {
            return;
        }

        // Saved only when the owner's fishing field points to a different hook, that is, a real
        // one.
        Player owner = self.getPlayerOwner();
        if (owner != null && owner.fishing != self) {
            qianhongIntuitive$previousPlayerHook = owner.fishing;
        }
    }

    /**
     * Puts back the saved hook after vanilla removal has updated the owner, then drops the visual
     * hook from the manager.
     */
    @Inject(method = "remove", at = @At("RETURN"))
    private void qianhongIntuitive$restoreRealFishingHook(
            Entity.RemovalReason reason,
            CallbackInfo callback
    ) {
        FishingHook self = (FishingHook) (Object) this;
        Player owner = self.getPlayerOwner();
        if (owner != null && qianhongIntuitive$previousPlayerHook != null) {
            owner.fishing = qianhongIntuitive$previousPlayerHook;
        }
        // Cleared every time so a stale reference does not leak into the next removal.
        qianhongIntuitive$previousPlayerHook = null;
        FishingRodGrappleManager.forgetVisualHook(self);
    }
}
