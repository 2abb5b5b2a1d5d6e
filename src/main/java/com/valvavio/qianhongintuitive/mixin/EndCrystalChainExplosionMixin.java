/*
 * Makes end crystals flagged as fired payloads set off one extra explosion when explosion damage
 * is applied to them. The marker in persistent data stops a crystal from chaining more than once.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndCrystal.class)
public abstract class EndCrystalChainExplosionMixin {

    private static final String CHAIN_DETONATED_MARKER =
            "qianhong.end_crystal_chain_detonated";

    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void qianhong$detonateFiredCrystalChain(
            ServerLevel level,
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        EndCrystal crystal = (EndCrystal) (Object) this;
        // Runs only when hurtServer returned true, the damage is an explosion, the crystal is a
        // fired payload and it has not chained before.
        if (
                !Boolean.TRUE.equals(cir.getReturnValue())
                || !source.is(DamageTypeTags.IS_EXPLOSION)
                || !ProjectileWorldModificationRules.isFiredPayload(crystal)
                || crystal.getPersistentData().getBoolean(CHAIN_DETONATED_MARKER).orElse(false)
        ) {
            return;
        }

        // Set before explode so explosion damage reaching this crystal again finds the marker and
        // stops.
        crystal.getPersistentData().putBoolean(CHAIN_DETONATED_MARKER, true);
        // Radius 6 with fire disabled and block interaction, using the crystal as the source
        // entity.
        level.explode(
                crystal,
                crystal.getX(),
                crystal.getY(),
                crystal.getZ(),
                6.0F,
                false,
                Level.ExplosionInteraction.BLOCK
        );
    }
}
