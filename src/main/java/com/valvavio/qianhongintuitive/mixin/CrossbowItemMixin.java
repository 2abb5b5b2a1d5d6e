/*
 * Hooks the crossbow firing path to open and close an IntuitiveShotGroups group, to hand nested
 * crossbow shots to NestedCrossbowShooting, and to build custom projectiles. Whenever the weapon
 * has a FormulaShootingCompat function, all three steps leave the vanilla flow alone, and the
 * shot-group steps also stand aside for a nested energy-arrow load. createProjectile returns an
 * IntuitiveProjectile for supported non-vanilla ammunition and marks natively built magic
 * projectiles. shootProjectile adds launch sounds and, for berries, replaces the vanilla aiming.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.DynamicProjectileBehaviors;
import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.ammo.special.ColorMusicLecternAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSounds;
import com.valvavio.qianhongintuitive.compat.FormulaShootingCompat;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.entity.IntuitiveShotGroups;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrossbowItem.class)
public abstract class CrossbowItemMixin {
    /**
     * A nested shot that fires returns before beginCrossbowShot, and cancelling at HEAD skips the
     * RETURN injection, so no group is opened or closed for it.
     */
    @Inject(method = "performShooting", at = @At("HEAD"), cancellable = true)
    private void qianhong$beginShotGroup(
            Level level,
            LivingEntity shooter,
            InteractionHand hand,
            ItemStack weapon,
            float velocity,
            float inaccuracy,
            @Nullable LivingEntity target,
            CallbackInfo callback
    ) {
        if (!FormulaShootingCompat.hasFunction(weapon)
                && !qianhong$isNestedFormulaEnergyLoad(weapon)
        ) {
            if (NestedCrossbowShooting.tryFire(
                    (CrossbowItem) (Object) this,
                    level,
                    shooter,
                    hand,
                    weapon,
                    velocity,
                    inaccuracy,
                    target
            )) {
                callback.cancel();
                return;
            }
            IntuitiveShotGroups.beginCrossbowShot();
        }
    }

    /**
     * Closes the group begun at the head and uses the same guard.
     */
    @Inject(method = "performShooting", at = @At("RETURN"))
    private void qianhong$endShotGroup(
            Level level,
            LivingEntity shooter,
            InteractionHand hand,
            ItemStack weapon,
            float velocity,
            float inaccuracy,
            @Nullable LivingEntity target,
            CallbackInfo callback
    ) {
        if (!FormulaShootingCompat.hasFunction(weapon)
                && !qianhong$isNestedFormulaEnergyLoad(weapon)
        ) {
            IntuitiveShotGroups.endCrossbowShot();
        }
    }

    @Inject(method = "createProjectile", at = @At("HEAD"), cancellable = true)
    private void qianhong$createIntuitiveProjectile(
            Level level,
            LivingEntity shooter,
            ItemStack weapon,
            ItemStack ammunition,
            boolean critical,
            CallbackInfoReturnable<Projectile> callback
    ) {
        // Arrows and firework rockets stay with vanilla even when AmmoBehaviors supports them.
        boolean vanillaNative = ammunition.getItem() instanceof ArrowItem
                || ammunition.is(Items.FIREWORK_ROCKET);
        if (FormulaShootingCompat.hasFunction(weapon)
                || vanillaNative
                || !AmmoBehaviors.isSupported(ammunition)
        ) {
            return;
        }
        // Setting the return value cancels the vanilla body, so no vanilla projectile is built.
        callback.setReturnValue(new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(),
                level,
                shooter,
                weapon,
                ammunition,
                critical,
                16
        ));
    }

    @Inject(method = "createProjectile", at = @At("RETURN"))
    private void qianhong$markNativeMagicProjectile(
            Level level,
            LivingEntity shooter,
            ItemStack weapon,
            ItemStack ammunition,
            boolean critical,
            CallbackInfoReturnable<Projectile> callback
    ) {
        if (FormulaShootingCompat.hasFunction(weapon)) {
            return;
        }
        // IntuitiveProjectile is excluded, and null is checked because the return value is only
        // read here, not guaranteed non-null.
        Projectile projectile = callback.getReturnValue();
        if (projectile != null
                && !(projectile instanceof IntuitiveProjectile)
                && MagicProjectileAmmunition.isMagic(ammunition)
        ) {
            IntangibleEntityPayloads.mark(projectile, ammunition);
        }
    }

    @Inject(method = "shootProjectile", at = @At("HEAD"), cancellable = true)
    private void qianhong$shootBerryPellet(
            LivingEntity shooter,
            Projectile projectile,
            int projectileIndex,
            float velocity,
            float inaccuracy,
            float vanillaSpread,
            @Nullable LivingEntity aimedTarget,
            CallbackInfo callback
    ) {
        // Extra rockets in a volley are silenced, leaving only the first audible.
        if (projectile instanceof FireworkRocketEntity && projectileIndex > 0) {
            projectile.setSilent(true);
        }
        if (!(projectile instanceof IntuitiveProjectile intuitiveProjectile)) {
            return;
        }
        // Launch sounds and the primary flag are set for every IntuitiveProjectile; only berries
        // go further and replace the aiming.
        intuitiveProjectile.setPrimaryDischargeProjectile(projectileIndex == 0);
        ColorMusicLecternAmmoBehaviors.playLaunchSound(
                shooter.level(),
                intuitiveProjectile.getItem(),
                intuitiveProjectile.position(),
                projectileIndex == 0
        );
        SpecialAmmoSounds.playLaunch(
                shooter.level(),
                shooter,
                intuitiveProjectile.getItem(),
                projectileIndex == 0
        );
        if (!DynamicProjectileBehaviors.isBerry(intuitiveProjectile.getItem())) {
            return;
        }
        // Nested shots aim by the given spread angle, ordinary volleys by projectile index.
        Vec3 direction = NestedCrossbowShooting.isNestedShot(projectile)
                ? DynamicProjectileBehaviors.berryShotDirectionAtAngle(shooter, aimedTarget, vanillaSpread)
                : DynamicProjectileBehaviors.berryShotDirection(shooter, aimedTarget, projectileIndex);
        projectile.shoot(direction.x, direction.y, direction.z, velocity, inaccuracy);
        // The crossbow sound is played once per volley, on index 0, since the cancelled vanilla
        // method would not play it.
        if (projectileIndex == 0) {
            shooter.level().playSound(
                    null,
                    shooter.getX(),
                    shooter.getY(),
                    shooter.getZ(),
                    SoundEvents.CROSSBOW_SHOOT,
                    shooter.getSoundSource(),
                    1.0F,
                    1.0F
            );
        }
        // Skips vanilla aiming so the berry direction is not overwritten.
        callback.cancel();
    }

    /**
     * True only when the outer crossbow's first charged item is itself a crossbow whose first
     * charged item is an energy arrow; getFirst is reached only after each isEmpty check.
     */
    private static boolean qianhong$isNestedFormulaEnergyLoad(ItemStack outerWeapon) {
        ChargedProjectiles outerCharge = outerWeapon.getOrDefault(
                DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.EMPTY
        );
        if (outerCharge.isEmpty()) {
            return false;
        }
        ItemStack nested = outerCharge.getItems().getFirst();
        if (!(nested.getItem() instanceof CrossbowItem)) {
            return false;
        }
        ChargedProjectiles nestedCharge = nested.getOrDefault(
                DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.EMPTY
        );
        return !nestedCharge.isEmpty()
                && FormulaShootingCompat.isEnergyArrow(nestedCharge.getItems().getFirst());
    }
}
