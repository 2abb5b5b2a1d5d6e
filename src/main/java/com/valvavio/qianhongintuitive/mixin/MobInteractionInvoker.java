/*
 * Exposes Mob's protected mobInteract so other code can run a mob's own player-interaction
 * handling for a chosen hand and get back its InteractionResult.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Mob.class)
public interface MobInteractionInvoker {
    @Invoker("mobInteract")
    InteractionResult qianhong$invokeMobInteract(Player player, InteractionHand hand);
}
