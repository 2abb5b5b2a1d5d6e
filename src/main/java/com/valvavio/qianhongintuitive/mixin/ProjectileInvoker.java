/*
 * Gives other code access to Projectile's protected hit handling: hitting a target or deflecting,
 * running onHit directly, and the target filter. It also gives write access to the projectile's
 * hasBeenShot flag.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Projectile.class)
public interface ProjectileInvoker {
    @Invoker("hitTargetOrDeflectSelf")
    ProjectileDeflection qianhong$invokeHitTargetOrDeflectSelf(HitResult hitResult);

    @Invoker("onHit")
    void qianhong$invokeOnHit(HitResult hitResult);

    @Invoker("canHitEntity")
    boolean qianhong$invokeCanHitEntity(Entity target);

    @Accessor("hasBeenShot")
    void qianhong$setHasBeenShot(boolean hasBeenShot);
}
