/*
 * Turns a projectile that carries a Breeze Spawn Egg and has a Breeze rider into a vortex. On each
 * server tick it mounts eligible item entities and small non-player mobs found near the path the
 * carrier moved that tick, then places every non-Breeze rider on an orbit around the carrier.
 * Server ticks, client placement and release all compute positions with orbitPosition, so they
 * agree. Before the carrier is removed, releaseBeforeCarrierRemoval dismounts the riders and hands
 * their motion to IntuitivePayloadEvents as decaying momentum. No state is stored here; everything
 * is derived from the carrier's passengers and tick count.
 */
package com.valvavio.qianhongintuitive.entity;

import com.valvavio.qianhongintuitive.ammo.DynamicProjectileBehaviors;
import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Transport for the Breeze Spawn Egg. The carrier captures nearby free-moving entities as riders
 * and keeps them in a continuous turbulent rotation around itself.
 */
public final class BreezeVortexPayload {
    /** Capture distance from the carrier's path during the current tick. */
    public static final double CAPTURE_RADIUS = 3.5;
    /**
     * Cap on orbiting riders; the Breeze itself is not counted. Both canCaptureAsPassenger and
     * captureNearby enforce it.
     */
    public static final int MAX_CAPTURED_ENTITIES = 16;
    /** Size limits for living entities that can be captured. */
    public static final double MAX_LIVING_WIDTH = 0.95;
    public static final double MAX_LIVING_HEIGHT = 1.25;
    /**
     * Share of the carrier's per-tick motion that released riders keep; for example, a carrier
     * motion of 1.0 blocks per tick leaves 0.72.
     */
    public static final double RELEASE_MOMENTUM_RETENTION = 0.72;

    private static final double TAU = Math.PI * 2.0;
    /**
     * Radians added per tick, so one revolution takes about 15 ticks (2π / 0.42 ≈ 14.96).
     */
    private static final double ANGULAR_SPEED = 0.42;

    private BreezeVortexPayload() {
    }

    public static boolean isActive(IntuitiveProjectile carrier) {
        return findBreeze(carrier) != null;
    }

    public static boolean canCaptureAsPassenger(IntuitiveProjectile carrier, Entity candidate) {
        Breeze breeze = findBreeze(carrier);
        // Combines the rider cap, the eligibility rules and the sweep-distance test that
        // captureNearby applies, so this answer matches what tick-time capture would decide.
        return breeze != null && capturedPassengers(carrier, breeze).size() < MAX_CAPTURED_ENTITIES
                && isSafeCaptureCandidate(carrier, breeze, candidate)
                && isInsideCurrentSweep(carrier, candidate);
    }

    public static void tick(IntuitiveProjectile carrier) {
        if (!(carrier.level() instanceof ServerLevel level)) {
            return;
        }
        Breeze breeze = findBreeze(carrier);
        if (breeze == null) {
            return;
        }

        // The carried Breeze has gravity turned off on every tick; releaseBeforeCarrierRemoval
        // turns it back on.
        breeze.setNoGravity(true);
        captureNearby(level, carrier, breeze);
        // The rider list is read again after capture, so entities mounted this tick get an orbit
        // slot straight away.
        List<Entity> captured = capturedPassengers(carrier, breeze);
        for (int index = 0; index < captured.size(); index++) {
            Entity entity = captured.get(index);
            // Position is set to this tick's orbit point. Velocity is set to the carrier's motion
            // plus the step to next tick's point, so the velocity points where the orbit will
            // place the entity one tick later while it also travels with the carrier.
            Vec3 current = orbitPosition(carrier, entity, index, carrier.tickCount);
            Vec3 next = orbitPosition(carrier, entity, index, carrier.tickCount + 1);
            entity.setPos(current);
            entity.setDeltaMovement(carrierMovement(carrier).add(next.subtract(current)));
            entity.needsSync = true;
        }

        // Particles spawn on even ticks; the whirl sound plays once every 20 ticks, on ticks 1,
        // 21, 41 and so on.
        if ((carrier.tickCount & 1) == 0) {
            level.sendParticles(ParticleTypes.SMALL_GUST, carrier.getX(), carrier.getY() + 0.65,
                    carrier.getZ(), 3, 1.47, 0.45, 1.47, 0.025);
        }
        if (carrier.tickCount % 20 == 1) {
            level.playSound(null, carrier.getX(), carrier.getY(), carrier.getZ(),
                    SoundEvents.BREEZE_WHIRL, SoundSource.HOSTILE, 0.45F, 1.15F);
        }
    }

    public static boolean isCapturedPassenger(IntuitiveProjectile carrier, Entity passenger) {
        Breeze breeze = findBreeze(carrier);
        return breeze != null && passenger != breeze && passenger.getVehicle() == carrier;
    }

    public static Vec3 clientOrbitPosition(IntuitiveProjectile carrier, Entity passenger) {
        Breeze breeze = findBreeze(carrier);
        if (breeze == null) {
            return carrier.position();
        }
        List<Entity> captured = capturedPassengers(carrier, breeze);
        // indexOf gives -1 for an entity that is not a rider; the index is clamped to slot 0 so a
        // position is still returned.
        int index = captured.indexOf(passenger);
        return orbitPosition(carrier, passenger, Math.max(0, index), carrier.tickCount);
    }

    public static void releaseBeforeCarrierRemoval(IntuitiveProjectile carrier) {
        Breeze breeze = findBreeze(carrier);
        // The gate checks only the egg item, not whether a Breeze was found, so riders are still
        // released when no Breeze remains. In that case capturedPassengers excludes nothing,
        // because breeze is null.
        if (!DynamicProjectileBehaviors.isBreezeSpawnEgg(carrier.getItem())) {
            return;
        }
        Vec3 baseMomentum = carrierMovement(carrier).scale(RELEASE_MOMENTUM_RETENTION);
        List<Entity> captured = capturedPassengers(carrier, breeze);
        for (int index = 0; index < captured.size(); index++) {
            Entity entity = captured.get(index);
            Vec3 current = orbitPosition(carrier, entity, index, carrier.tickCount);
            Vec3 next = orbitPosition(carrier, entity, index, carrier.tickCount + 1);
            // Release momentum is the retained carrier motion plus 75% of one orbit step. For
            // example, a carrier motion of (1,0,0) and an orbit step of (0,0,0.4) give
            // (0.72,0,0.3).
            Vec3 releaseMomentum = baseMomentum.add(next.subtract(current).scale(0.75));
            // The rider is dismounted first, then placed at its orbit point with zero vanilla
            // velocity; its motion is carried by the released-momentum tags instead.
            entity.stopRiding();
            entity.setPos(current);
            entity.setDeltaMovement(Vec3.ZERO);
            IntuitivePayloadEvents.beginReleasedMomentum(entity, releaseMomentum);
            entity.needsSync = true;
        }
        // The Breeze is handled only while it still rides this carrier. It gets gravity back, is
        // placed at the carrier's position, and is then either dissolved when magic or given the
        // base momentum without any orbit component.
        if (breeze != null && breeze.getVehicle() == carrier) {
            breeze.stopRiding();
            breeze.setNoGravity(false);
            breeze.setPos(carrier.position());
            breeze.setDeltaMovement(Vec3.ZERO);
            if (IntangibleEntityPayloads.isMagic(breeze)) {
                MagicProjectileAmmunition.dissolve(breeze);
            } else {
                IntuitivePayloadEvents.beginReleasedMomentum(breeze, baseMomentum);
                breeze.needsSync = true;
            }
        }
    }

    private static void captureNearby(ServerLevel level, IntuitiveProjectile carrier, Breeze breeze) {
        // Free rider slots for this tick; when none are left, no search runs.
        int remaining = MAX_CAPTURED_ENTITIES - capturedPassengers(carrier, breeze).size();
        if (remaining <= 0) {
            return;
        }
        Vec3 end = carrier.position();
        // The sweep is the segment from where the carrier was one movement step ago to where it is
        // now.
        Vec3 start = end.subtract(carrierMovement(carrier));
        Vec3 middle = start.add(end).scale(0.5);
        // The box surrounds the segment, padded by CAPTURE_RADIUS on every side. For example, a
        // 2-block move along x gives a box 9 wide in x and 7 in y and z; the exact
        // segment-distance test in the filter then trims the corners.
        AABB bounds = AABB.ofSize(middle,
                Math.abs(end.x - start.x) + CAPTURE_RADIUS * 2.0,
                Math.abs(end.y - start.y) + CAPTURE_RADIUS * 2.0,
                Math.abs(end.z - start.z) + CAPTURE_RADIUS * 2.0);
        List<Entity> candidates = level.getEntities(carrier, bounds,
                candidate -> isSafeCaptureCandidate(carrier, breeze, candidate)
                        && distanceToChord(candidate.position(), start, end) <= CAPTURE_RADIUS);
        for (Entity candidate : candidates) {
            // The post-decrement means that with 2 slots left, the first two candidates mount and
            // the third stops the loop; candidates are taken in the order level.getEntities
            // returns them.
            if (remaining-- <= 0) {
                break;
            }
            candidate.startRiding(carrier, true, true);
        }
    }

    private static boolean isSafeCaptureCandidate(IntuitiveProjectile carrier, Breeze breeze, Entity candidate) {
        // Rejects the carrier, the Breeze, the owner, dead entities, anything already riding or
        // being ridden, and entities in the carrier's shot group.
        if (candidate == carrier || candidate == breeze || candidate == carrier.getOwner()
                || !candidate.isAlive() || candidate.isPassenger() || candidate.isVehicle()
                || IntuitiveShotGroups.shareGroup(carrier, candidate)) {
            return false;
        }
        // Item entities qualify whatever their size.
        if (candidate instanceof ItemEntity) {
            return true;
        }
        // Only living entities that are not players and not either boss can qualify, and they must
        // fit both size limits; for example, a 0.6 × 1.8 entity fails on height.
        if (!(candidate instanceof LivingEntity living)
                || living instanceof Player || living instanceof EnderDragon || living instanceof WitherBoss) {
            return false;
        }
        return living.getBbWidth() <= MAX_LIVING_WIDTH && living.getBbHeight() <= MAX_LIVING_HEIGHT;
    }

    /**
     * Returns the distance from the point to the closest point on the segment from start to end.
     */
    private static double distanceToChord(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 chord = end.subtract(start);
        double lengthSquared = chord.lengthSqr();
        // A near-zero-length segment, such as a carrier that is not moving, is treated as a single
        // point; this avoids dividing by almost zero.
        if (lengthSquared < 1.0E-12) {
            return point.distanceTo(start);
        }
        // The projection is clamped to [0,1], so points beyond either end are measured to that
        // end. For example, with start (0,0,0), end (2,0,0) and point (3,1,0), the parameter 1.5
        // becomes 1, giving a distance of √2 to (2,0,0).
        double parameter = Math.clamp(point.subtract(start).dot(chord) / lengthSquared, 0.0, 1.0);
        return point.distanceTo(start.add(chord.scale(parameter)));
    }

    private static boolean isInsideCurrentSweep(IntuitiveProjectile carrier, Entity candidate) {
        Vec3 end = carrier.position();
        Vec3 start = end.subtract(carrierMovement(carrier));
        return distanceToChord(candidate.position(), start, end) <= CAPTURE_RADIUS;
    }

    private static List<Entity> capturedPassengers(IntuitiveProjectile carrier, @Nullable Breeze breeze) {
        List<Entity> captured = new ArrayList<>();
        for (Entity passenger : carrier.getPassengers()) {
            if (passenger != breeze) {
                captured.add(passenger);
            }
        }
        return captured;
    }

    private static Vec3 orbitPosition(IntuitiveProjectile carrier, Entity passenger, int index, int tick) {
        // The low 16 bits of the XOR of the two UUID halves give each entity a fixed starting
        // phase in [0, 2π).
        long mixedUuid = passenger.getUUID().getMostSignificantBits() ^ passenger.getUUID().getLeastSignificantBits();
        double phase = (mixedUuid & 0xffffL) / 65536.0 * TAU;
        // Each slot index shifts the angle by a further 0.73 radians.
        double angle = phase + tick * ANGULAR_SPEED + index * 0.73;
        // The radius cycles through 4 rings: 1.05, 1.39, 1.73 and 2.07. The base height cycles
        // through 0.55, 0.77 and 0.99, plus a ±0.28 bob at 1.7 times the orbit angle.
        double radius = 1.05 + (index % 4) * 0.34;
        double height = 0.55 + (index % 3) * 0.22 + Math.sin(angle * 1.7) * 0.28;
        return carrier.position().add(Math.cos(angle) * radius, height, Math.sin(angle) * radius);
    }

    private static Vec3 carrierMovement(IntuitiveProjectile carrier) {
        // Guided carriers use their synchronized guided movement instead of delta movement; a
        // non-finite result becomes zero so NaN cannot spread into positions.
        Vec3 movement = carrier.isGuided() ? carrier.getSynchronizedGuidedMovement()
                : carrier.getDeltaMovement();
        return isFinite(movement) ? movement : Vec3.ZERO;
    }

    @Nullable
    private static Breeze findBreeze(IntuitiveProjectile carrier) {
        // Requires both the egg item and a Breeze rider; the first Breeze passenger found is used.
        if (!DynamicProjectileBehaviors.isBreezeSpawnEgg(carrier.getItem())) {
            return null;
        }
        for (Entity passenger : carrier.getPassengers()) {
            if (passenger instanceof Breeze breeze) {
                return breeze;
            }
        }
        return null;
    }

    private static boolean isFinite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }
}
