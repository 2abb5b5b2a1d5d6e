/*
 * Resolves server-side hits of slime ball and magma cream projectiles into a Resolution telling
 * the caller whether the hit was handled, whether the projectile ends, and what movement and
 * bounce count it carries next. Entity hits and piston conversions end the glob. Other block hits
 * reflect the incoming motion about the face normal and ask BouncingGlobPolicy whether the reduced
 * speed may bounce again. Each ending and expiry runs shatter, each bounce runs
 * spawnBounceFeedback, and both play sound only when the carrier owns the impact cue. The caller
 * must feed the returned bounce count into the next call.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoTrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Impact behavior for slime ball and magma cream crossbow ammunition.
 *
 * <p>Both are bouncing globs: living targets are knocked back and slowed,
 * block hits reflect the glob until the bounce policy ends it, and every end
 * shatters it into particles. Magma cream additionally sets hit entities on
 * fire and places fire in front of a hit block face. A slime ball hitting the
 * front of a piston turns it into a sticky piston.</p>
 */
public final class SlimeBallAmmoBehaviors {
    /**
     * Item stacks used only as the texture source for fragment particles, shared across all
     * impacts.
     */
    private static final ItemStack SLIME_PARTICLE_STACK =
        new ItemStack(Items.SLIME_BALL);
    private static final ItemStack MAGMA_PARTICLE_STACK =
        new ItemStack(Items.MAGMA_CREAM);
    private static final ItemParticleOption SLIME_FRAGMENT =
        new ItemParticleOption(ParticleTypes.ITEM, SLIME_PARTICLE_STACK);
    private static final ItemParticleOption MAGMA_FRAGMENT =
        new ItemParticleOption(ParticleTypes.ITEM, MAGMA_PARTICLE_STACK);
    /**
     * Slime balls leave item-fragment particles while magma cream leaves flames, both with the
     * same count argument of 2.
     */
    private static final AmmoTrail SLIME_TRAIL =
        AmmoTrail.fragments(SLIME_FRAGMENT, 2);
    private static final AmmoTrail MAGMA_TRAIL =
        new AmmoTrail(ParticleTypes.FLAME, 2);

    /**
     * Upper bound for the bounce count reported when a block hit ends the glob.
     */
    public static final int MAX_BLOCK_BOUNCES = 2;

    /**
     * 80 ticks is four seconds at the normal 20 ticks per second. The effect is applied at
     * amplifier 1.
     */
    public static final int SLOWNESS_TICKS = 80;
    /**
     * Each block bounce keeps 72% of the impact speed. For example, 0.5 leaves 0.36 for the
     * lifetime check.
     */
    public static final double BOUNCE_RETENTION = 0.72D;
    public static final double MIN_BOUNCE_SPEED = 0.15D;

    private SlimeBallAmmoBehaviors() {
    }

    public static boolean isSlimeBall(ItemStack stack) {
        return stack.is(Items.SLIME_BALL);
    }

    public static boolean isMagmaCream(ItemStack stack) {
        return stack.is(Items.MAGMA_CREAM);
    }

    public static boolean isBouncingGlob(ItemStack stack) {
        return isSlimeBall(stack) || isMagmaCream(stack);
    }

    /**
     * Any stack other than a glob gets AmmoTrail.NONE rather than null.
     */
    public static AmmoTrail trailProfile(ItemStack stack) {
        if (isSlimeBall(stack)) {
            return SLIME_TRAIL;
        }
        return isMagmaCream(stack) ? MAGMA_TRAIL : AmmoTrail.NONE;
    }

    /**
     * Resolve a server-side hit. Entity hits and unusable block hits
     * terminate; other block hits bounce while the bounce policy allows it.
     * A non-finite impact speed falls back to the carrier's current speed.
     */
    public static Resolution resolveImpact(
        Projectile carrier, HitResult hit, int completedBounces,
        double impactSpeed) {

        // The client side and misses are left to the caller. Every other hit type ends up handled.
        if (!(carrier.level() instanceof ServerLevel level)
            || hit.getType() == HitResult.Type.MISS) {

            return Resolution.NOT_HANDLED;
        }

        // Carriers that do not supply their item are treated as slime balls, because EMPTY fails
        // the magma cream check.
        ItemStack ammunition =
            carrier instanceof ItemSupplier supplier
                ? supplier.getItem()
                : ItemStack.EMPTY;
        boolean magmaCream = isMagmaCream(ammunition);
        // Only the owner of the impact cue plays sounds here.
        boolean audible = SpecialAmmoSounds.ownsImpactCue(carrier, ammunition);

        // Entity hits always end the glob. Only magma cream ignites, for 5 seconds, and only
        // living targets get knockback and slowness.
        if (hit instanceof EntityHitResult entityHit) {
            if (magmaCream) {
                entityHit.getEntity().igniteForSeconds(5.0F);
            }
            if (entityHit.getEntity() instanceof LivingEntity living) {
                applyLivingImpact(carrier, living);
            }
            shatter(level, hit.getLocation(), magmaCream, audible);
            return Resolution.TERMINATED;
        }

        if (hit instanceof BlockHitResult blockHit) {
            // Fire is attempted on every magma cream block hit, including ones that go on to
            // bounce, because it runs before the lifetime decision.
            if (magmaCream) {
                igniteBlock(level, carrier, blockHit);
            }

            // Piston conversion is for slime balls only. A converted piston consumes the glob with
            // no bounce.
            if (!magmaCream && convertPistonFront(level, carrier, blockHit)) {
                shatter(level, blockHit.getLocation(), false, audible);
                return Resolution.TERMINATED;
            }

            Vec3 incoming = carrier.getDeltaMovement();
            // A non-finite impact speed falls back to the carrier's current speed, and a negative
            // one counts as 0.
            double requestedSpeed = Double.isFinite(impactSpeed)
                ? Math.max(0.0D, impactSpeed) : incoming.length();

            // Without a direction or a speed there is nothing to reflect, so the glob shatters.
            if (incoming.lengthSqr() <= 1.0e-12D
                || requestedSpeed <= 1.0e-12D) {

                shatter(level, blockHit.getLocation(), magmaCream, audible);
                return Resolution.TERMINATED;
            }

            // The face's unit vector serves as the surface normal. Subtracting twice the
            // projection onto it mirrors the travel direction off the face.
            Vec3 normal = blockHit.getDirection().getUnitVec3();
            Vec3 direction = incoming.normalize();
            Vec3 reflectedDirection = direction.subtract(
                normal.scale(2.0D * direction.dot(normal)));
            double reflectedSpeed = requestedSpeed * BOUNCE_RETENTION;
            // BouncingGlobPolicy decides from the bounce count so far and the already-reduced
            // speed. Its nextBounceNumber becomes the count returned for a bounce.
            BouncingGlobPolicy.Decision lifetime = BouncingGlobPolicy
                .afterImpact(completedBounces, reflectedSpeed);

            if (lifetime.terminate()) {
                shatter(level, blockHit.getLocation(), magmaCream, audible);
                // The ending bounce count is clamped into 0 to MAX_BLOCK_BOUNCES, so -1 reports 0
                // and 5 reports 2. The surface normal is kept for the caller.
                return new Resolution(
                    true, true, Vec3.ZERO,
                    Math.min(Math.max(0, completedBounces), MAX_BLOCK_BOUNCES),
                    normal);
            }

            // Feedback pitch is taken from the bounce count before this bounce.
            spawnBounceFeedback(
                level, blockHit.getLocation(), completedBounces, magmaCream, audible);
            return new Resolution(
                true,
                false,
                reflectedDirection.normalize().scale(reflectedSpeed),
                lifetime.nextBounceNumber(),
                normal);
        }

        // Hit types other than entity and block still shatter and terminate.
        shatter(level, hit.getLocation(), magmaCream, audible);
        return Resolution.TERMINATED;
    }

    /**
     * On expiry a glob shatters where it is; returns whether it was handled.
     */
    public static boolean handleExpiry(Projectile carrier, ItemStack ammunition) {
        // Returns false for other ammunition or on the client, so the caller can apply its own
        // expiry.
        if (!isBouncingGlob(ammunition)
            || !(carrier.level() instanceof ServerLevel level)) {

            return false;
        }

        shatter(
            level, carrier.position(), isMagmaCream(ammunition),
            SpecialAmmoSounds.ownsImpactCue(carrier, ammunition));
        return true;
    }

    private static void applyLivingImpact(
        Projectile carrier, LivingEntity living) {

        // Knockback direction ignores vertical motion. If the carrier is not moving horizontally,
        // it uses the horizontal offset from carrier to target. If that is also zero, it falls
        // back to +Z.
        Vec3 horizontal = carrier.getDeltaMovement()
            .multiply(1.0D, 0.0D, 1.0D);
        if (horizontal.lengthSqr() <= 1.0e-10D) {
            horizontal = living.position().subtract(carrier.position())
                .multiply(1.0D, 0.0D, 1.0D);
        }
        if (horizontal.lengthSqr() <= 1.0e-10D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }

        // The horizontal push has length 1.45, with a fixed upward push of 0.42.
        Vec3 knockback = horizontal.normalize().scale(1.45D);
        living.push(knockback.x, 0.42D, knockback.z);
        // Mark the motion dirty so the push is sent to clients.
        living.hurtMarked = true;
        // The carrier's owner is passed as the source entity of the slowness effect.
        living.addEffect(
            new MobEffectInstance(
                MobEffects.SLOWNESS, SLOWNESS_TICKS, 1),
            carrier.getOwner());
    }

    /**
     * Turn a piston hit on its facing side into a sticky piston, keeping every
     * shared block state property. Returns whether the block was replaced.
     */
    private static boolean convertPistonFront(
        ServerLevel level, Projectile carrier, BlockHitResult hit) {

        BlockPos pos = hit.getBlockPos();
        BlockState original = level.getBlockState(pos);
        // Only a plain piston qualifies, and only when hit on the face it points toward and when
        // the carrier may interact at that position.
        if (!original.is(Blocks.PISTON)
            || !original.hasProperty(PistonBaseBlock.FACING)
            || hit.getDirection() != original.getValue(PistonBaseBlock.FACING)
            || !carrier.mayInteract(level, pos)) {

            return false;
        }

        // Starting from the sticky piston's defaults, each property both blocks share is copied
        // over, so facing and extension carry across.
        BlockState replacement = Blocks.STICKY_PISTON.defaultBlockState();
        for (Property<?> property : replacement.getProperties()) {
            if (original.hasProperty(property)) {
                replacement = copyProperty(original, replacement, property);
            }
        }
        // UPDATE_ALL updates neighbours and sends the change to clients. Returns whether the block
        // actually changed.
        return level.setBlock(pos, replacement, Block.UPDATE_ALL);
    }

    private static void igniteBlock(
        ServerLevel level, Projectile carrier, BlockHitResult hit) {

        // Fire goes into the block adjacent to the hit face. It is skipped unless that block is
        // air and the carrier may interact there.
        BlockPos firePos = hit.getBlockPos().relative(hit.getDirection());
        if (!level.getBlockState(firePos).isAir()
            || !carrier.mayInteract(level, firePos)) {

            return;
        }

        // BaseFireBlock.getState picks the fire variant that fits the position, and it is placed
        // only where that fire can survive.
        BlockState fire = BaseFireBlock.getState(level, firePos);
        if (fire.canSurvive(level, firePos)) {
            level.setBlock(firePos, fire, Block.UPDATE_ALL);
        }
    }

    /**
     * The type parameter ties the value read from source to the property's value type, which a
     * wildcard Property<?> cannot do.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(
        BlockState source, BlockState target, Property<T> property) {

        return target.setValue(property, source.getValue(property));
    }

    private static void spawnBounceFeedback(
        ServerLevel level, Vec3 position, int completedBounces, boolean magmaCream,
        boolean audible) {

        // Twelve fragments per bounce, plus 14 flames for magma cream. This is a smaller burst
        // than shatter's.
        level.sendParticles(
            magmaCream ? MAGMA_FRAGMENT : SLIME_FRAGMENT,
            position.x, position.y, position.z, 12, 0.18D, 0.18D, 0.18D, 0.08D);
        if (magmaCream) {
            level.sendParticles(
                ParticleTypes.FLAME,
                position.x, position.y, position.z, 14, 0.20D, 0.20D, 0.20D,
                0.04D);
        }
        if (audible) {
            // Pitch drops 0.06 per completed bounce from 1.05, giving 1.05 then 0.99, and is
            // floored at 0.65 from bounce 7 on.
            level.playSound(
                null, position.x, position.y, position.z,
                magmaCream ? SoundEvents.MAGMA_CUBE_SQUISH_SMALL : SoundEvents.SLIME_SQUISH_SMALL,
                SoundSource.PLAYERS, 1.0F,
                Math.max(0.65F, 1.05F - completedBounces * 0.06F));
        }
    }

    private static void shatter(
        ServerLevel level, Vec3 position, boolean magmaCream, boolean audible) {

        // Twenty-eight fragments, plus 24 flames for magma cream. The sound pitch varies randomly
        // between 0.9 and 1.05.
        level.sendParticles(
            magmaCream ? MAGMA_FRAGMENT : SLIME_FRAGMENT,
            position.x, position.y, position.z, 28, 0.28D, 0.28D, 0.28D, 0.14D);
        if (magmaCream) {
            level.sendParticles(
                ParticleTypes.FLAME,
                position.x, position.y, position.z, 24, 0.30D, 0.30D, 0.30D,
                0.08D);
        }
        if (audible) {
            level.playSound(
                null, position.x, position.y, position.z,
                magmaCream ? SoundEvents.MAGMA_CUBE_DEATH_SMALL : SoundEvents.SLIME_BLOCK_BREAK,
                SoundSource.PLAYERS, 1.0F,
                0.9F + level.random.nextFloat() * 0.15F);
        }
    }

    /**
     * completedBounces is the count the caller stores for the next hit, and surfaceNormal is the
     * face that was hit.
     */
    public record Resolution(
        boolean handled, boolean terminate, Vec3 reflectedMovement,
        int completedBounces, Vec3 surfaceNormal) {

        /**
         * NOT_HANDLED hands the hit back to the caller. TERMINATED ends the glob with zero
         * movement and a bounce count of 0.
         */
        public static final Resolution NOT_HANDLED = new Resolution(
            false, false, Vec3.ZERO, 0, Vec3.ZERO);
        public static final Resolution TERMINATED = new Resolution(
            true, true, Vec3.ZERO, 0, Vec3.ZERO);
    }
}
