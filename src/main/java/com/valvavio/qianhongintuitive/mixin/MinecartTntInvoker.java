/*
 * Exposes the TNT minecart's private explode method, which takes a nullable damage source and a
 * squared velocity, so the cart can be detonated directly.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(MinecartTNT.class)
public interface MinecartTntInvoker {
    @Invoker("explode")
    void qianhong$invokeExplode(@Nullable DamageSource source, double velocitySquared);
}
