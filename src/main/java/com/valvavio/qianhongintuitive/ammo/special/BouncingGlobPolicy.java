package com.valvavio.qianhongintuitive.ammo.special;

/**
 * Deterministic server-side policy for the slime-family crossbow glob.
 *
 * <p>The first two surface impacts keep the payload alive. The third impact is terminal, ensuring
 * the projectile cannot survive forever.
 */
public final class BouncingGlobPolicy {
	public static final int MAX_SURFACE_BOUNCES = 2;
	/**
	 * Absolute post-reflection speed floor. A reflected speed below it ends the glob, as do
	 * non-finite speeds.
	 */
	public static final double MIN_REFLECTED_SPEED = 0.15;

	private BouncingGlobPolicy() {
	}

	/**
	 * @param completedSurfaceBounces count before processing the current surface impact
	 * @param postReflectionSpeed the speed after applying the reflected motion
	 */
	public static Decision afterImpact(int completedSurfaceBounces, double postReflectionSpeed) {
		// Negative counts clamp to zero, so the first impact is bounce 1; with two completed
		// bounces the next is 3, which exceeds MAX_SURFACE_BOUNCES and terminates.
		int nextBounceNumber = Math.max(0, completedSurfaceBounces) + 1;
		// Needed because NaN fails the floor comparison and would otherwise keep the glob alive.
		boolean invalidNumericState = !Double.isFinite(postReflectionSpeed);
		return new Decision(
			nextBounceNumber,
			nextBounceNumber > MAX_SURFACE_BOUNCES
				|| invalidNumericState
				|| postReflectionSpeed < MIN_REFLECTED_SPEED
		);
	}

	public record Decision(int nextBounceNumber, boolean terminate) {
	}
}
