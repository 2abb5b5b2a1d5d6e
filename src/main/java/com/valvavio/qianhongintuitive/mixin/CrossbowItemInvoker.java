/*
 * Exposes the crossbow's private projectile creation and aiming steps so a volley can be built one
 * projectile at a time. Both calls pass through the injections in CrossbowItemMixin, so ammunition
 * it supports still becomes an IntuitiveProjectile.
 */
package com.valvavio.qianhongintuitive.mixin;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CrossbowItem.class)
public interface CrossbowItemInvoker {
    @Invoker("createProjectile")
    Projectile qianhong$invokeCreateProjectile(
            Level level,
            LivingEntity shooter,
            ItemStack weapon,
            ItemStack ammunition,
            boolean critical
    );

    /**
     * projectileIndex 0 is treated by CrossbowItemMixin as the primary shot of a volley.
     */
    @Invoker("shootProjectile")
    void qianhong$invokeShootProjectile(
            LivingEntity shooter,
            Projectile projectile,
            int projectileIndex,
            float velocity,
            float inaccuracy,
            float vanillaSpread,
            @Nullable LivingEntity aimedTarget
    );
}
