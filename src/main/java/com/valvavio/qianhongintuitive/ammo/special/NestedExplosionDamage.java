package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.compat.FormulaShootingCompat;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Doubles explosion damage whose direct source is a nested crossbow shot.
 *
 * <p>When the formula-shooting compatibility layer is loaded, it owns the
 * shared nested marker and this handler does nothing.</p>
 */
public final class NestedExplosionDamage {
    private NestedExplosionDamage() {
    }

    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // With formula compatibility loaded, the amount is left untouched.
        if (!ownsSharedMarker(FormulaShootingCompat.isLoaded())) {
            return;
        }

        DamageSource source = event.getSource();
        Entity directSource = source.getDirectEntity();
        // The amount is always written back, even when unchanged.
        event.setAmount(scaledAmount(
            event.getAmount(),
            source.is(DamageTypeTags.IS_EXPLOSION),
            NestedCrossbowShooting.isNestedShot(directSource)));
    }

    public static float scaledAmount(
        float amount, boolean explosion, boolean nested) {

        // Doubles only when both flags hold, so 7 becomes 14. Otherwise the amount is returned as
        // is.
        return explosion && nested ? amount * 2.0F : amount;
    }

    /**
     * Inverted on purpose: this class owns the marker only when formula compatibility is absent.
     */
    public static boolean ownsSharedMarker(boolean formulaLoaded) {
        return !formulaLoaded;
    }
}
