/*
 * Decides whether an ink sac projectile bounces off a surface, and with what movement. reflect
 * mirrors the incoming direction about the unit surface normal, scales it to a fixed fraction of
 * the impact speed and returns a Decision. That Decision carries the incremented bounce count,
 * which the caller must pass back on the next hit. Because MAX_BOUNCES is 1, only a call with
 * completedBounces 0 can ever bounce.
 */
package com.valvavio.qianhongintuitive.ammo.special;

/**
 * Reflection rule for ink sac ammunition: at most {@link #MAX_BOUNCES}
 * bounces, each keeping a fraction of the impact speed; too slow or
 * degenerate reflections terminate the projectile.
 */
public final class InkSacBouncePolicy {
    public static final int MAX_BOUNCES = 1;
    public static final double SPEED_RETENTION = 0.48D;
    public static final double MIN_REFLECTED_SPEED = 0.12D;

    private InkSacBouncePolicy() {
    }

    /**
     * Returns TERMINATE for a used-up bounce budget, a near-zero incoming or normal vector, or a
     * non-finite speed. Neither vector needs to be unit length on input, because both are
     * normalized before use.
     */
    public static Decision reflect(
        Vector incoming, Vector normal, int completedBounces,
        double impactSpeed) {

        if (completedBounces >= MAX_BOUNCES
            || incoming.lengthSquared() <= 1.0e-12D
            || normal.lengthSquared() <= 1.0e-12D
            || !Double.isFinite(impactSpeed)) {

            return Decision.TERMINATE;
        }

        Vector direction = incoming.normalized();
        Vector unitNormal = normal.normalized();
        // incidence is the cosine between travel and normal, negative when moving into the
        // surface. Subtracting twice its normal component flips that component. For example,
        // (0.707, -0.707, 0) against normal (0, 1, 0) becomes (0.707, 0.707, 0).
        double incidence = direction.dot(unitNormal);
        Vector reflectedDirection =
            direction.subtract(unitNormal.scale(2.0D * incidence));
        // Negative speeds count as 0. An impact speed of 0.5 keeps 0.24 and bounces, while 0.2
        // keeps 0.096, which is below 0.12, so the projectile terminates.
        double reflectedSpeed =
            Math.max(0.0D, impactSpeed) * SPEED_RETENTION;

        if (reflectedSpeed < MIN_REFLECTED_SPEED
            || reflectedDirection.lengthSquared() <= 1.0e-12D) {

            return Decision.TERMINATE;
        }

        // The reflected direction is normalized again before scaling, so the movement length
        // equals reflectedSpeed exactly.
        return new Decision(
            false,
            completedBounces + 1,
            reflectedDirection.normalized().scale(reflectedSpeed));
    }

    public record Vector(double x, double y, double z) {
        public double lengthSquared() {
            return this.x * this.x + this.y * this.y + this.z * this.z;
        }

        public double length() {
            return Math.sqrt(this.lengthSquared());
        }

        /**
         * A near-zero vector maps to ZERO instead of dividing by a near-zero length.
         */
        public Vector normalized() {
            double length = Math.sqrt(this.lengthSquared());
            return length <= 1.0e-12D ? Vector.ZERO : this.scale(1.0D / length);
        }

        public double dot(Vector other) {
            return this.x * other.x
                + this.y * other.y
                + this.z * other.z;
        }

        public Vector subtract(Vector other) {
            return new Vector(
                this.x - other.x,
                this.y - other.y,
                this.z - other.z);
        }

        public Vector scale(double factor) {
            return new Vector(
                this.x * factor, this.y * factor, this.z * factor);
        }

        private static final Vector ZERO = new Vector(0.0D, 0.0D, 0.0D);
    }

    public record Decision(
        boolean terminate, int completedBounces,
        Vector reflectedMovement) {

        /**
         * The shared terminal decision reports 0 completed bounces and zero movement, not the
         * caller's count.
         */
        private static final Decision TERMINATE =
            new Decision(true, 0, Vector.ZERO);
    }
}
