/*
 * Checks each Entity.spawnAtLocation call for a level, stack and offset at its head and asks
 * IntangibleEntityPayloads.shouldSuppressDrop whether this entity may drop the stack; a suppressed
 * drop returns null without creating any item entity.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class IntangiblePayloadDropMixin {
    /** An entity made from intangible ammunition drops nothing of what its marker suppresses. */
    @Inject(method = "spawnAtLocation(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;F)Lnet/minecraft/world/entity/item/ItemEntity;",
            at = @At("HEAD"), cancellable = true)
    private void qianhong$suppressIntangibleDrop(ServerLevel level, ItemStack stack, float yOffset, CallbackInfoReturnable<ItemEntity> callback) {
        if (IntangibleEntityPayloads.shouldSuppressDrop((Entity) (Object) this, stack)) {
            // Setting a return value on a cancellable callback also ends the method here, so the
            // vanilla body never spawns the ItemEntity and the caller gets null.
            callback.setReturnValue(null);
        }
    }
}
