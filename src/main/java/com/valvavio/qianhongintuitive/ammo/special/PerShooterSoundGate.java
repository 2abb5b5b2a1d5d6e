package com.valvavio.qianhongintuitive.ammo.special;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Allows at most one accepted sound per shooter per game tick.
 *
 * <p>The table is bounded: when full, the entry accepted longest ago is
 * evicted. Losing an old entry can only allow a rare duplicate sound, while
 * an unbounded table would keep growing with shooter {@link UUID} keys.</p>
 */
final class PerShooterSoundGate {
    static final int MAX_TRACKED_SHOOTERS = 256;

    /**
     * Key order tracks acceptance order because the key is removed before every put. The first key
     * is always the oldest.
     */
    private final Map<UUID, Long> lastAcceptedTick = new LinkedHashMap<>();

    synchronized boolean acquire(UUID shooterId, long gameTick) {
        Long previous = this.lastAcceptedTick.get(shooterId);
        // A second request in the same tick is rejected and leaves the table unchanged.
        if (previous != null && previous == gameTick) {
            return false;
        }

        // Only an unknown shooter can grow the table, so eviction happens just for new keys.
        if (previous == null
            && this.lastAcceptedTick.size() >= MAX_TRACKED_SHOOTERS) {

            Iterator<UUID> oldest = this.lastAcceptedTick.keySet().iterator();
            if (oldest.hasNext()) {
                oldest.next();
                oldest.remove();
            }
        }

        // A plain put on an existing key keeps its old position. Removing first moves it to the
        // end.
        this.lastAcceptedTick.remove(shooterId);
        this.lastAcceptedTick.put(shooterId, gameTick);
        return true;
    }

    synchronized int trackedShooters() {
        return this.lastAcceptedTick.size();
    }
}
