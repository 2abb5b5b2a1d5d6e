/*
 * Tags projectiles fired in the same crossbow shot with one shared UUID, so that their hits can
 * later be recognised as one group. beginCrossbowShot and endCrossbowShot push and pop ids on a
 * per-thread stack, and every carrier created between them gets the top id from
 * groupForNewCarrier. A passenger is tagged through its persistent data. groupOf finds an entity's
 * id by walking up its vehicle chain, and shareGroup compares the ids of two entities.
 */
package com.valvavio.qianhongintuitive.entity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class IntuitiveShotGroups {
    public static final String PASSENGER_SHOT_GROUP_TAG = "qianhong_intuitive_shooting:shot_group";

    /**
     * A stack, so that nested begin/end pairs on one thread each get their own id, with the
     * innermost shot on top; ThreadLocal keeps shots on different threads apart.
     */
    private static final ThreadLocal<Deque<UUID>> ACTIVE_SHOTS = ThreadLocal.withInitial(ArrayDeque::new);

    private IntuitiveShotGroups() {
    }

    public static void beginCrossbowShot() {
        ACTIVE_SHOTS.get().push(UUID.randomUUID());
    }

    /**
     * Must pair with beginCrossbowShot. An extra call on an empty stack is ignored rather than
     * throwing.
     */
    public static void endCrossbowShot() {
        Deque<UUID> shots = ACTIVE_SHOTS.get();
        if (!shots.isEmpty()) {
            shots.pop();
        }
        if (shots.isEmpty()) {
            // Drops the thread's deque once no shot is active, so a thread that is not shooting
            // keeps no stack.
            ACTIVE_SHOTS.remove();
        }
    }

    public static UUID groupForNewCarrier() {
        Deque<UUID> shots = ACTIVE_SHOTS.get();
        // Outside any begin/end pair, each new carrier gets a fresh random id and so forms a group
        // of one.
        return shots.isEmpty() ? UUID.randomUUID() : shots.peek();
    }

    public static void markPassenger(Entity passenger, UUID shotGroup) {
        passenger.getPersistentData().store(PASSENGER_SHOT_GROUP_TAG, UUIDUtil.CODEC, shotGroup);
    }

    public static Optional<UUID> groupOf(Entity entity) {
        int depth = 0;
        // Checks the entity and at most 7 vehicles above it. On each entity a carrier's own id wins
        // over a stored tag, and the nearest match wins.
        for (Entity current = entity; current != null && depth < 8; current = current.getVehicle(), depth++) {
            if (current instanceof IntuitiveProjectile carrier) {
                return Optional.of(carrier.getShotGroupId());
            }
            CompoundTag persistent = current.getPersistentData();
            Optional<UUID> storedGroup = persistent.read(PASSENGER_SHOT_GROUP_TAG, UUIDUtil.CODEC);
            if (storedGroup.isPresent()) {
                return storedGroup;
            }
        }
        return Optional.empty();
    }

    public static boolean shareGroup(Entity first, Entity second) {
        Optional<UUID> firstGroup = groupOf(first);
        // Requires a present group because an empty Optional equals another empty one; without
        // this, two untagged entities would count as sharing a group.
        return firstGroup.isPresent() && firstGroup.equals(groupOf(second));
    }
}
