/*
 * Lets crossbows load, draw, fire and spare, through Infinity, the ammunition that AmmoBehaviors
 * supports. The ammo predicate admits supported stacks. The draw hook normalizes the drawn loads
 * and then expands berry pellets. The shoot hook normalizes shot sources in place before vanilla
 * fires. The useAmmo hook returns a marked single copy when the crossbow has Infinity. All four
 * hooks apply only to CrossbowItem. The last three also step aside when the weapon carries a
 * FormulaShootingCompat function or the ammunition is a formula payload, so that path keeps
 * vanilla handling.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.DynamicProjectileBehaviors;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.compat.FormulaShootingCompat;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ProjectileWeaponItem.class)
public abstract class ProjectileWeaponItemMixin {
    @ModifyReturnValue(method = "getAllSupportedProjectiles(Lnet/minecraft/world/item/ItemStack;)Ljava/util/function/Predicate;", at = @At("RETURN"))
    private Predicate<ItemStack> qianhong$acceptIntuitiveAmmunition(Predicate<ItemStack> original,
                                                                     ItemStack weapon) {
        // Only crossbows get the wider predicate. Bows and other projectile weapons keep the
        // vanilla ammunition test unchanged.
        if ((Object) this instanceof CrossbowItem) {
            // The added branch compares by reference and refuses the weapon stack itself, so this
            // branch can never offer the crossbow as its own load.
            return original.or(ammunition -> ammunition != weapon && AmmoBehaviors.isSupported(ammunition));
        }
        return original;
    }

    @Inject(method = "draw", at = @At("RETURN"), cancellable = true)
    private static void qianhong$expandBerryShotgunLoad(ItemStack weapon,
                                                         ItemStack ammunition,
                                                         LivingEntity living,
                                                         CallbackInfoReturnable<List<ItemStack>> callback) {
        // The hook is static, so it reads weapon.getItem() rather than this. Vanilla's drawn list
        // is replaced as a whole, not edited.
        if (weapon.getItem() instanceof CrossbowItem
                && !FormulaShootingCompat.hasFunction(weapon)
                && !FormulaShootingCompat.isFormulaPayload(ammunition)) {
            // Loads are first normalized against the drawing entity, and only then are berry
            // pellets expanded. Pellet expansion therefore works on stacks that are already
            // normalized.
            var normalized = MagicProjectileAmmunition.normalizeDrawnLoads(callback.getReturnValue(), living);
            callback.setReturnValue(DynamicProjectileBehaviors.expandBerryPellets(normalized));
        }
    }

    @Inject(method = "shoot", at = @At("HEAD"))
    private void qianhong$markMagicShotSources(ServerLevel level,
                                               LivingEntity shooter,
                                               InteractionHand hand,
                                               ItemStack weaponStack,
                                               List<ItemStack> projectiles,
                                               float speed,
                                               float inaccuracy,
                                               boolean critical,
                                               LivingEntity target,
                                               CallbackInfo callback) {
        // If any stack in the batch is a formula payload, the whole batch is skipped, not just
        // that stack.
        if ((Object) this instanceof CrossbowItem
                && !FormulaShootingCompat.hasFunction(weaponStack)
                && projectiles.stream().noneMatch(FormulaShootingCompat::isFormulaPayload)) {
            // This runs at HEAD and rewrites the caller's list in place, so vanilla's firing loop
            // then reads the normalized stacks.
            MagicProjectileAmmunition.normalizeShotSourcesInPlace(projectiles, shooter);
        }
    }

    @Inject(method = "useAmmo", at = @At("HEAD"), cancellable = true)
    private static void qianhong$applyCrossbowInfinity(ItemStack weapon,
                                                        ItemStack loaded,
                                                        LivingEntity user,
                                                        boolean simulated,
                                                        CallbackInfoReturnable<ItemStack> callback) {
        // Vanilla useAmmo runs unchanged for simulated calls, for non-crossbows, for formula
        // weapons or payloads, and for ammunition that AmmoBehaviors does not support.
        if (simulated || !(weapon.getItem() instanceof CrossbowItem)
                || FormulaShootingCompat.hasFunction(weapon)
                || FormulaShootingCompat.isFormulaPayload(loaded)
                || !AmmoBehaviors.isSupported(loaded)) {
            return;
        }

        // Infinity is resolved through the user's registry access. Both lookupOrThrow and
        // getOrThrow throw if the enchantment registry or the Infinity entry is absent.
        Holder<Enchantment> infinity = user.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.INFINITY);
        // A level of zero or below means no Infinity, so the vanilla path consumes the ammunition
        // as usual.
        if (weapon.getEnchantmentLevel(infinity) <= 0) {
            return;
        }

        // Setting a return value cancels vanilla useAmmo, so this hook never shrinks loaded. For
        // example, a loaded count of 16 stays at 16, and the copy handed out has count 1.
        ItemStack single = loaded.copyWithCount(1);
        // The copy is tagged with the INFINITY source through MagicProjectileAmmunition before it
        // goes back to the caller.
        MagicProjectileAmmunition.mark(single, MagicProjectileAmmunition.Source.INFINITY);
        callback.setReturnValue(single);
    }
}
