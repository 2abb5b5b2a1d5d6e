/*
 * Exposes the firework rocket's private hit and explode handlers so rocket effects can be
 * triggered directly from a hit result or a server level.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(FireworkRocketEntity.class)
public interface FireworkRocketEntityInvoker {
    @Invoker("onHitEntity")
    void qianhong$invokeOnHitEntity(EntityHitResult result);

    @Invoker("onHitBlock")
    void qianhong$invokeOnHitBlock(BlockHitResult result);

    @Invoker("explode")
    void qianhong$invokeExplode(ServerLevel level);
}
