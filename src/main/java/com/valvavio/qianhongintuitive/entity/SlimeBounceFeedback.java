/*
 * Plays a slime's bounce as feedback on the server. It resets the squish animation, broadcasts an
 * entity event, and sends particles and a squish sound scaled by the slime's size. Magma cubes use
 * flame particles and magma sounds instead. tickMountedAnimation then eases the squish back to
 * rest each tick after applyAnimation has started it.
 */
package com.valvavio.qianhongintuitive.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.phys.Vec3;

public final class SlimeBounceFeedback {
    /**
     * Entity event byte that broadcastEntityEvent sends to clients tracking the slime.
     */
    public static final byte BOUNCE_ENTITY_EVENT = 79;

    private SlimeBounceFeedback() {
    }

    public static void emit(ServerLevel level, Slime slime, Vec3 location) {
        applyAnimation(slime);
        level.broadcastEntityEvent(slime, BOUNCE_ENTITY_EVENT);
        boolean magma = slime instanceof MagmaCube;
        ParticleOptions particle = magma ? ParticleTypes.FLAME : ParticleTypes.ITEM_SLIME;
        // Example: size 1 gives 8, which clamps up to 12; size 4 gives 32; size 8 or more clamps
        // to 64.
        int count = Mth.clamp(slime.getSize() * 8, 12, 64);
        // Horizontal spread follows hitbox width: a width of 0.5 gives 0.175, which clamps up to
        // 0.2, and very wide slimes stop at 1.2.
        double spread = Mth.clamp(slime.getBbWidth() * 0.35D, 0.2D, 1.2D);
        level.sendParticles(
                particle,
                location.x,
                location.y + 0.08D,
                location.z,
                count,
                spread,
                0.12D,
                spread,
                0.08D);
        SoundEvent sound = magma
                ? (slime.isTiny() ? SoundEvents.MAGMA_CUBE_SQUISH_SMALL : SoundEvents.MAGMA_CUBE_SQUISH)
                : (slime.isTiny() ? SoundEvents.SLIME_SQUISH_SMALL : SoundEvents.SLIME_SQUISH);
        // Example: size 1 gives 0.57; size 4 gives 0.93; size 10 gives 1.65, which clamps to 1.5.
        float volume = Mth.clamp(0.45F + slime.getSize() * 0.12F, 0.55F, 1.5F);
        // The difference of two random floats lies between -1 and 1, so pitch falls between 1.0
        // and 1.5.
        float pitch = ((slime.getRandom().nextFloat() - slime.getRandom().nextFloat()) * 0.2F + 1.0F) / 0.8F;
        level.playSound(null, location.x, location.y, location.z, sound, slime.getSoundSource(), volume, pitch);
    }

    public static void applyAnimation(Slime slime) {
        // Setting both the current and previous squish avoids an interpolated jump in the first
        // frame; targetSquish 1.0 then drives the rebound.
        slime.oSquish = -0.5F;
        slime.squish = -0.5F;
        slime.targetSquish = 1.0F;
    }

    public static void tickMountedAnimation(Slime slime) {
        slime.oSquish = slime.squish;
        // Each tick, squish moves halfway toward the target while the target decays by 0.6; from
        // -0.5 and 1.0 this gives 0.25 and 0.6.
        slime.squish += (slime.targetSquish - slime.squish) * 0.5F;
        slime.targetSquish *= 0.6F;
        // Snaps to exact zero once both values are negligible, so the decay settles instead of
        // shrinking forever.
        if (Math.abs(slime.squish) < 0.0001F && Math.abs(slime.targetSquish) < 0.0001F) {
            slime.oSquish = 0.0F;
            slime.squish = 0.0F;
            slime.targetSquish = 0.0F;
        }
    }
}
