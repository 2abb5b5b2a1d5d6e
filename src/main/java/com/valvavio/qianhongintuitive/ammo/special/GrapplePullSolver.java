/*
 * Merges grapple pull vectors into one bounded velocity per entity. solve drops null or invalid
 * contributions and sorts the rest into a fixed order. It then groups them by entity id into
 * accumulators, which add the plain vectors to the average of the averaged ones and clamp the
 * length to the largest single-hook cap. Near-zero results are left out of the returned map.
 * shares gives the split of pull between target and shooter for each target class.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GrapplePullSolver {
    public static final double ROPE_DISTANCE_FRACTION = 0.18;
    public static final double MAX_ROPE_SPEED = 1.6;
    public static final double MAX_ITEM_SPEED = 3.0;
    private static final double EPSILON = 1.0E-12;

    private GrapplePullSolver() {
    }

    /**
     * Returns (targetShare, shooterShare). For example VEHICLE gives 0.65 to the target and 0.35
     * to the shooter, while ORDINARY gives only 0.5 to the target.
     */
    public static Shares shares(TargetClass targetClass) {
        return switch (targetClass) {
            case ITEM -> new Shares(1.0, 0.0);
            case ORDINARY -> new Shares(0.5, 0.0);
            case HEAVY_LIVING -> new Shares(0.5, 0.5);
            case BOSS -> new Shares(0.0, 1.0);
            case VEHICLE -> new Shares(0.65, 0.35);
            case BLOCK_ANCHOR -> new Shares(0.0, 1.0);
        };
    }

    public static Map<UUID, Vector> solve(List<Contribution> contributions) {
        Map<UUID, Accumulator> accumulators = new HashMap<>();
        List<Contribution> ordered = new ArrayList<>();
        for (Contribution contribution : contributions) {
            if (contribution != null
                    && contribution.entityId() != null
                    && contribution.vector() != null) {
                ordered.add(contribution);
            }
        }
        // Sorting keeps the summation order independent of the input order.
        ordered.sort(Comparator.comparing((Contribution value) -> value.entityId().toString())
                .thenComparingDouble(value -> value.vector().x())
                .thenComparingDouble(value -> value.vector().y())
                .thenComparingDouble(value -> value.vector().z()));

        for (Contribution contribution : ordered) {
            // Non-finite vectors and caps, and caps of zero or less, are skipped, so NaN cannot
            // spread into a sum and clamp always gets a positive maximum.
            if (!contribution.vector().finite()
                    || !Double.isFinite(contribution.singleHookCap())
                    || contribution.singleHookCap() <= 0.0) {
                continue;
            }
            accumulators.computeIfAbsent(contribution.entityId(), ignored -> new Accumulator())
                    .add(contribution);
        }

        Map<UUID, Vector> solved = new HashMap<>();
        accumulators.forEach((entityId, accumulator) -> {
            Vector vector = accumulator.finish();
            // Entities whose result has squared length of 1e-12 or less get no entry at all,
            // rather than a zero vector.
            if (vector.lengthSquared() > EPSILON) {
                solved.put(entityId, vector);
            }
        });
        return solved;
    }

    public enum TargetClass {
        ITEM,
        ORDINARY,
        HEAVY_LIVING,
        BOSS,
        VEHICLE,
        BLOCK_ANCHOR
    }

    public record Shares(double targetShare, double shooterShare) {
    }

    /**
     * averageDuplicates decides whether this vector is averaged with other flagged vectors for the
     * same entity or summed directly.
     */
    public record Contribution(
            UUID entityId,
            Vector vector,
            double singleHookCap,
            boolean averageDuplicates
    ) {
    }

    /**
     * Immutable; each operation returns a new vector.
     */
    public record Vector(double x, double y, double z) {
        public Vector add(Vector other) {
            return new Vector(x + other.x, y + other.y, z + other.z);
        }

        public Vector scale(double factor) {
            return new Vector(x * factor, y * factor, z * factor);
        }

        public double lengthSquared() {
            return x * x + y * y + z * z;
        }

        public boolean finite() {
            return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
        }

        /**
         * Scales down to the given length, so (3, 4, 0) with maximum 2 becomes (1.2, 1.6, 0).
         */
        private Vector clamp(double maximum) {
            double lengthSquared = lengthSquared();
            double maximumSquared = maximum * maximum;
            // A near-zero vector is returned as is, avoiding division by a tiny square root.
            if (lengthSquared <= maximumSquared || lengthSquared <= EPSILON) {
                return this;
            }
            return scale(maximum / Math.sqrt(lengthSquared));
        }
    }

    private static final class Accumulator {
        private Vector summed = new Vector(0.0, 0.0, 0.0);
        private Vector averaged = new Vector(0.0, 0.0, 0.0);
        private int averagedCount;
        private double maximumSingleHookCap;

        private void add(Contribution contribution) {
            // The cap is the largest one among all contributions, averaged or not.
            maximumSingleHookCap = Math.max(maximumSingleHookCap, contribution.singleHookCap());
            if (contribution.averageDuplicates()) {
                averaged = averaged.add(contribution.vector());
                averagedCount++;
            } else {
                summed = summed.add(contribution.vector());
            }
        }

        /**
         * Example: summed (1, 0, 0) plus the average of (0, 2, 0) and (0, 4, 0), which is (0, 3,
         * 0), gives (1, 3, 0) with length about 3.16. With a cap of 1.6 this clamps to about
         * (0.51, 1.52, 0).
         */
        private Vector finish() {
            Vector targetAverage = averagedCount == 0
                    ? new Vector(0.0, 0.0, 0.0)
                    : averaged.scale(1.0 / averagedCount);
            Vector result = summed.add(targetAverage);
            return result.clamp(maximumSingleHookCap);
        }
    }
}
