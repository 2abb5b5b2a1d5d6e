/*
 * Builds the impact-wave parameters for three special charges from a projectile's impact speed.
 * Each factory first passes the speed through finiteSpeed, then derives every scaled field as a
 * linear function of that speed clamped to its own range. As a result, every value stays bounded
 * whatever speed is passed in. Expansion ticks are fixed per charge, and fields a charge does not
 * use are zero.
 */
package com.valvavio.qianhongintuitive.ammo.special;

/**
 * Impact wave parameters for special charges, scaled by impact speed.
 */
public record ImpactWaveProfile(
    double radius,
    int expansionTicks,
    double impulse,
    double destroyHardness,
    double instantDamageRadius,
    float instantDamage) {

    /**
     * Upper bound applied to the impact speed before any scaling.
     */
    private static final double MAX_SCALED_SPEED = 3.25D;

    /**
     * Scales radius, instant-damage radius and instant damage, with no impulse or block
     * destruction. At speed 2.0 this gives radius 8.05, instant radius 3.35 and damage 10.5. At
     * the 3.25 speed cap the radius would be 10.11, so it clamps to 10.0.
     */
    public static ImpactWaveProfile firestorm(double impactSpeed) {
        double speed = finiteSpeed(impactSpeed);
        return new ImpactWaveProfile(
            clamp(4.75D + speed * 1.65D, 5.25D, 10.0D),
            4,
            0.0D,
            0.0D,
            clamp(2.25D + speed * 0.55D, 2.50D, 4.00D),
            (float) clamp(5.0D + speed * 2.75D, 6.0D, 14.0D));
    }

    public static ImpactWaveProfile breezeBurst(double impactSpeed) {
        double speed = finiteSpeed(impactSpeed);
        return new ImpactWaveProfile(
            clamp(5.50D + speed * 1.90D, 6.0D, 11.5D),
            3,
            clamp(1.65D + speed * 0.35D, 1.8D, 2.75D),
            0.0D,
            0.0D,
            0.0F);
    }

    public static ImpactWaveProfile heavyCore(double impactSpeed) {
        double speed = finiteSpeed(impactSpeed);
        return new ImpactWaveProfile(
            clamp(2.55D + speed * 0.95D, 3.0D, 5.5D),
            3,
            clamp(1.0D + speed * 0.18D, 1.1D, 1.55D),
            clamp(0.55D + speed * 0.34D, 0.65D, 1.65D),
            0.0D,
            0.0F);
    }

    /**
     * At speed 0 this gives 0.75. At the 3.25 cap, 0.75 + 0.975 = 1.725 clamps to 1.70.
     */
    public static double heavyCoreDestructionRadius(double impactSpeed) {
        double speed = finiteSpeed(impactSpeed);
        return clamp(0.75D + speed * 0.30D, 0.75D, 1.70D);
    }

    /**
     * NaN and infinities become 0. Negative speeds use their magnitude, so -5 becomes 5 and then
     * clamps to 3.25.
     */
    public static double finiteSpeed(double impactSpeed) {
        if (!Double.isFinite(impactSpeed)) {
            return 0.0D;
        }
        return clamp(Math.abs(impactSpeed), 0.0D, MAX_SCALED_SPEED);
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
