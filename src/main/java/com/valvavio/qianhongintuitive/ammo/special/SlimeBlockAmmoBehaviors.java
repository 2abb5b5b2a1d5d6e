package com.valvavio.qianhongintuitive.ammo.special;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Slime block ammunition: it bounces off block surfaces while the shared
 * bounce policy allows it, and is placed once the bouncing ends.
 */
public final class SlimeBlockAmmoBehaviors {
    public static final double BOUNCE_RETENTION = 0.76D;

    private SlimeBlockAmmoBehaviors() {
    }

    public static boolean isSlimeBlock(ItemStack stack) {
        return stack.is(Items.SLIME_BLOCK);
    }

    /**
     * Either reflect the projectile off the hit face, with particles and a
     * sound on the server, or return {@link Resolution#PLACE} when it should
     * stop and be placed.
     */
    public static Resolution resolveBlockImpact(
        Projectile carrier, BlockHitResult hit, int completedBounces,
        double impactSpeed) {

        // The reflection is computed on either side. Particles and sound play only on the server.
        Vec3 incoming = carrier.getDeltaMovement();
        // A non-finite speed falls back to the current motion length. A negative speed becomes 0
        // and is placed.
        double speed = Double.isFinite(impactSpeed)
            ? Math.max(0.0D, impactSpeed) : incoming.length();
        // With no motion there is no reflection direction, so the block is placed.
        if (incoming.lengthSqr() <= 1.0e-12D || speed <= 1.0e-12D) {
            return Resolution.PLACE;
        }

        Vec3 normal = hit.getDirection().getUnitVec3();
        Vec3 direction = incoming.normalize();
        Vec3 reflectedDirection = direction.subtract(
            normal.scale(2.0D * direction.dot(normal)));
        // Speed 1.0 leaves 0.76, slightly more than a slime ball keeps.
        double reflectedSpeed = speed * BOUNCE_RETENTION;
        BouncingGlobPolicy.Decision lifetime = BouncingGlobPolicy
            .afterImpact(completedBounces, reflectedSpeed);

        if (lifetime.terminate()) {
            return Resolution.PLACE;
        }

        if (carrier.level() instanceof ServerLevel level) {
            Vec3 position = hit.getLocation();
            level.sendParticles(
                new BlockParticleOption(
                    ParticleTypes.BLOCK, Blocks.SLIME_BLOCK.defaultBlockState()),
                position.x, position.y, position.z, 12, 0.20D, 0.14D, 0.20D,
                0.08D);
            // Pitch 1.05 - 0.08 per bounce has no floor. Bounce 2 gives 0.89.
            // Only the owner of the impact cue plays it, so a Multishot volley is heard once.
            if (SpecialAmmoSounds.ownsImpactCue(carrier, carrier instanceof ItemSupplier supplier ? supplier.getItem() : ItemStack.EMPTY)) {
                level.playSound(
                    null, position.x, position.y, position.z,
                    SoundEvents.SLIME_BLOCK_HIT, SoundSource.PLAYERS, 1.0F,
                    1.05F - completedBounces * 0.08F);
            }
        }

        return new Resolution(
            false,
            reflectedDirection.normalize().scale(reflectedSpeed),
            lifetime.nextBounceNumber(),
            normal);
    }

    public record Resolution(
        boolean place, Vec3 reflectedMovement, int completedBounces,
        Vec3 surfaceNormal) {

        /**
         * PLACE reports 0 bounces and zero vectors.
         */
        public static final Resolution PLACE = new Resolution(
            true, Vec3.ZERO, 0, Vec3.ZERO);
    }
}
