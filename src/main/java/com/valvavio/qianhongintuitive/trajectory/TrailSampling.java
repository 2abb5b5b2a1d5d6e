/*
 * Works out where evenly spaced trail samples fall along one path segment, carrying the leftover
 * distance from the previous segment so spacing stays even across segments. Spacing is
 * effectivePrecisionLevel / samplesPerBlock blocks. The number of samples is capped by the
 * remaining budget. The returned Plan carries the next segment's carry, which should be fed back
 * in as distanceSinceSample.
 */
package com.valvavio.qianhongintuitive.trajectory;

public final class TrailSampling {
    private static final double EPSILON = 1.0E-9;

    private TrailSampling() {
    }

    /**
     * Shorthand for a precision level of 1, so spacing is 1 / samplesPerBlock.
     */
    public static Plan plan(double surfaceDistance, double distanceSinceSample, int samplesPerBlock, int remainingBudget) {
        return plan(surfaceDistance, distanceSinceSample, samplesPerBlock, 1, remainingBudget);
    }

    public static Plan plan(
            double surfaceDistance,
            double distanceSinceSample,
            int samplesPerBlock,
            int effectivePrecisionLevel,
            int remainingBudget
    ) {
        if (!Double.isFinite(surfaceDistance) || surfaceDistance < 0.0D) {
            throw new IllegalArgumentException("Segment length must be finite and non-negative");
        }
        if (!Double.isFinite(distanceSinceSample) || distanceSinceSample < 0.0D) {
            throw new IllegalArgumentException("Sample carry must be finite and non-negative");
        }
        if (samplesPerBlock <= 0 || effectivePrecisionLevel <= 0 || remainingBudget < 0) {
            throw new IllegalArgumentException("Precision must be positive and budget non-negative");
        }

        double spacing = (double) effectivePrecisionLevel / (double) samplesPerBlock;
        // Only the position within the current interval matters. For example, with spacing 0.25, a
        // carry of 1.1 reduces to 0.1.
        double alignedCarry = distanceSinceSample % spacing;
        // Snap carries within EPSILON of a sample boundary to zero
        if (alignedCarry >= spacing - EPSILON || alignedCarry < EPSILON) {
            alignedCarry = 0.0D;
        }
        // A zero carry means the last sample sat exactly on the segment start, so the next one is
        // a full spacing away rather than at distance 0.
        double firstDistance = alignedCarry == 0.0D ? spacing : spacing - alignedCarry;
        // For example, surface 1.0, spacing 0.25 and carry 0.1 give a first distance of 0.15 and a
        // count of 1 + floor(0.85 / 0.25) = 4. EPSILON lets a sample landing exactly on the
        // segment end still count.
        long rawCount = surfaceDistance + EPSILON < firstDistance
                ? 0
                : 1L + (long) Math.floor((surfaceDistance - firstDistance + EPSILON) / spacing);
        // truncated records that the budget, not the geometry, limited the count.
        int count = (int) Math.min(Math.min(rawCount, Integer.MAX_VALUE), remainingBudget);
        double nextCarry = (alignedCarry + surfaceDistance) % spacing;
        if (nextCarry >= spacing - EPSILON || nextCarry < EPSILON) {
            nextCarry = 0.0D;
        }
        return new Plan(firstDistance, spacing, count, nextCarry, rawCount > remainingBudget);
    }

    public record Plan(double firstDistance, double spacing, int sampleCount, double nextDistanceSinceSample, boolean truncated) {
    }

}
