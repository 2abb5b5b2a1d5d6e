/*
 * Catches the custom bounce entity event and plays the slime bounce animation in place of
 * vanilla's event handling.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.entity.SlimeBounceFeedback;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Slime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class SlimeBounceMixin {
    @Inject(method = "handleEntityEvent", at = @At("HEAD"), cancellable = true)
    private void qianhong$handleIntuitiveBounce(byte eventId, CallbackInfo callback) {
        // 79 is the custom entity event that plays the bounce animation
        if (eventId == SlimeBounceFeedback.BOUNCE_ENTITY_EVENT
                && (Object) this instanceof Slime slime) {
            // Cancelling keeps vanilla from also handling this event id. Other ids, and entities
            // that are not slimes, fall through unchanged.
            SlimeBounceFeedback.applyAnimation(slime);
            callback.cancel();
        }
    }
}
