/*
 * Stops a projectile from colliding with projectiles in its own shot group by short-circuiting the
 * projectile's target check.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.entity.IntuitiveShotGroups;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Projectile.class)
public abstract class ProjectileShotGroupMixin {
    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true)
    private void qianhong$ignoreSiblingProjectile(Entity target,
                                                   CallbackInfoReturnable<Boolean> callback) {
        // When IntuitiveShotGroups reports that this projectile and the target share a group, the
        // target is rejected before vanilla's checks run. Otherwise the method returns without
        // touching the callback, so the vanilla result stands.
        if (IntuitiveShotGroups.shareGroup((Entity) (Object) this, target)) {
            callback.setReturnValue(false);
        }
    }
}
