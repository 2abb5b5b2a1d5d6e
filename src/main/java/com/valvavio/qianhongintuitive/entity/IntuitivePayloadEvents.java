/*
 * Tick rules for entities carried by or released from intuitive projectiles, plus a short-lived
 * released-momentum state kept in each entity's persistent data. beginReleasedMomentum stores an
 * impulse and a count of 8 ticks. On each later server pre-tick, onEntityTickPre calls
 * applyReleasedMomentum, which moves the entity by the stored impulse, scales the impulse by 0.88,
 * and clears the tags when the count runs out. Ticks of riders and of managed hooks are cancelled
 * on both sides before this step, so momentum only applies once an entity has dismounted.
 */
package com.valvavio.qianhongintuitive.entity;

import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.special.FishingRodGrappleManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Tick handling for entities carried by or released from intuitive projectiles.
 */
public final class IntuitivePayloadEvents {
    /**
     * Counter of remaining momentum ticks; it is public, while the three impulse-component keys
     * stay private.
     */
    public static final String RELEASED_MOMENTUM_TICKS_TAG = "qianhong_intuitive_shooting:released_momentum_ticks";

    private static final String RELEASED_MOMENTUM_X_TAG = "qianhong_intuitive_shooting:released_momentum_x";
    private static final String RELEASED_MOMENTUM_Y_TAG = "qianhong_intuitive_shooting:released_momentum_y";
    private static final String RELEASED_MOMENTUM_Z_TAG = "qianhong_intuitive_shooting:released_momentum_z";

    private IntuitivePayloadEvents() {
    }

    /**
     * Cancels ticks of managed visual fishing hooks and projectile riders, dissolves magic mobs,
     * and applies any released momentum on the server.
     */
    public static void onEntityTickPre(EntityTickEvent.Pre event) {
        // Managed visual hooks have their own tick suppressed on both client and server.
        if (event.getEntity() instanceof FishingHook
                && FishingRodGrappleManager.isManagedVisualHook(event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        // Riders are moved by their carrier projectile, not by their own tick.
        if (event.getEntity().getVehicle() instanceof IntuitiveProjectile) {
            event.setCanceled(true);
            return;
        }
        // Everything below runs only on the server.
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        // A Mob for which isMagic holds is dissolved on its first server tick here; magic entities
        // that are not mobs are not dissolved by this step.
        if (event.getEntity() instanceof Mob && IntangibleEntityPayloads.isMagic(event.getEntity())) {
            MagicProjectileAmmunition.dissolve(event.getEntity());
            event.setCanceled(true);
            return;
        }
        applyReleasedMomentum(event.getEntity());
    }

    public static void beginReleasedMomentum(Entity entity, Vec3 launchImpulse) {
        // Magic entities are dissolved instead of being launched.
        if (IntangibleEntityPayloads.isMagic(entity)) {
            MagicProjectileAmmunition.dissolve(entity);
            return;
        }
        // A non-finite or near-zero impulse clears any pending momentum instead of storing it.
        if (!isFinite(launchImpulse) || launchImpulse.lengthSqr() < 1.0E-12) {
            clearReleasedMomentum(entity);
            return;
        }
        CompoundTag persistent = entity.getPersistentData();
        persistent.putDouble(RELEASED_MOMENTUM_X_TAG, launchImpulse.x);
        persistent.putDouble(RELEASED_MOMENTUM_Y_TAG, launchImpulse.y);
        persistent.putDouble(RELEASED_MOMENTUM_Z_TAG, launchImpulse.z);
        // Eight moves with 0.88 decay add up to about 5.34 times the first impulse, since (1 −
        // 0.88^8) / 0.12 ≈ 5.34.
        persistent.putInt(RELEASED_MOMENTUM_TICKS_TAG, 8);
    }

    public static Vec3 getReleasedMomentum(Entity entity) {
        CompoundTag persistent = entity.getPersistentData();
        // Any missing component reads as 0.
        return new Vec3(
                persistent.getDouble(RELEASED_MOMENTUM_X_TAG).orElse(0.0),
                persistent.getDouble(RELEASED_MOMENTUM_Y_TAG).orElse(0.0),
                persistent.getDouble(RELEASED_MOMENTUM_Z_TAG).orElse(0.0));
    }

    public static void applyReleasedMomentum(Entity entity) {
        CompoundTag persistent = entity.getPersistentData();
        // A missing counter reads as 0, so an entity that was never launched goes straight to the
        // clear step, which then removes nothing.
        int remaining = persistent.getInt(RELEASED_MOMENTUM_TICKS_TAG).orElse(0);
        if (remaining <= 0 || entity.isRemoved()) {
            clearReleasedMomentum(entity);
            return;
        }
        Vec3 impulse = getReleasedMomentum(entity);
        if (!isFinite(impulse)) {
            clearReleasedMomentum(entity);
            return;
        }
        // Moving with MoverType.SELF applies collision, so blocks stop the push.
        entity.move(MoverType.SELF, impulse);
        entity.needsSync = true;

        // The count is reduced after each move, so a count of 8 yields exactly 8 moves: an impulse
        // of 1.0 moves 1.0, then 0.88, then 0.7744, and so on.
        remaining--;
        if (remaining <= 0) {
            clearReleasedMomentum(entity);
        } else {
            Vec3 next = impulse.scale(0.88);
            persistent.putDouble(RELEASED_MOMENTUM_X_TAG, next.x);
            persistent.putDouble(RELEASED_MOMENTUM_Y_TAG, next.y);
            persistent.putDouble(RELEASED_MOMENTUM_Z_TAG, next.z);
            persistent.putInt(RELEASED_MOMENTUM_TICKS_TAG, remaining);
        }
    }

    public static void onEntityTickPost(EntityTickEvent.Post event) {
    }

    /**
     * All four tags are removed together, so no stale impulse components are left behind.
     */
    private static void clearReleasedMomentum(Entity entity) {
        CompoundTag persistent = entity.getPersistentData();
        persistent.remove(RELEASED_MOMENTUM_TICKS_TAG);
        persistent.remove(RELEASED_MOMENTUM_X_TAG);
        persistent.remove(RELEASED_MOMENTUM_Y_TAG);
        persistent.remove(RELEASED_MOMENTUM_Z_TAG);
    }

    private static boolean isFinite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }
}
