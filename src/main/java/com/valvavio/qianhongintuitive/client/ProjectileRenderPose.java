package com.valvavio.qianhongintuitive.client;

/**
 * Pure projectile-pose math.
 *
 * {@link #MODEL_PITCH_OFFSET} converts Entity-style pitch (degrees from horizontal) into
 * model-style pitch (degrees from up): <code>modelPitch = 90 - entityPitch</code>. Yaw is
 * passed through unchanged.
 */
public record ProjectileRenderPose(float modelYawDegrees, float modelPitchDegrees) {
    private static final float MODEL_PITCH_OFFSET = 90.0F;
    private static final float GENERATED_TOOL_WORKING_END_ROLL = 45.0F;
    private static final float SPEAR_POINT_ROLL = -45.0F;
    private static final float POINTED_DRIPSTONE_TIP_ROLL = 180.0F;

    /**
     * Yaw/pitch interpolation. Yaw is interpolated as a signed-wrap delta so a 350° → 10°
     * transition goes through 0° rather than the long way.
     */
    public static ProjectileRenderPose interpolate(
            float previousYaw, float currentYaw, float previousPitch, float currentPitch, float partialTicks) {
        // Yaw takes the wrapped delta, e.g. 350 to 10 gives a delta of +20, so at partialTicks 0.5
        // the yaw is 360, not 180. The result is not renormalized. Pitch is interpolated linearly
        // without wrapping.
        float interpolatedYaw = previousYaw + wrapDegrees(currentYaw - previousYaw) * partialTicks;
        float interpolatedPitch = previousPitch + (currentPitch - previousPitch) * partialTicks;
        return new ProjectileRenderPose(interpolatedYaw, MODEL_PITCH_OFFSET - interpolatedPitch);
    }

    public static ProjectileRenderPose fromDirection(double deltaX, double deltaY, double deltaZ) {
        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // atan2(x, z) measures yaw from +Z toward +X, so direction (1, 0, 0) gives 90°.
        float yaw = (float) Math.toDegrees(Math.atan2(deltaX, deltaZ));
        float entityPitch = (float) Math.toDegrees(Math.atan2(deltaY, horizontalDistance));
        // Straight up gives model pitch 0 and horizontal gives 90. A zero vector yields yaw 0 and
        // pitch 90.
        return new ProjectileRenderPose(yaw, MODEL_PITCH_OFFSET - entityPitch);
    }

    /**
     * Model roll for the working end of a tool: +45° for normal tools, -45° for spears.
     */
    public static float workingEndRollDegrees(boolean spear) {
        return spear ? SPEAR_POINT_ROLL : GENERATED_TOOL_WORKING_END_ROLL;
    }

    /**
     * Fixed model roll applied to pointed dripstone so its tip leads.
     */
    public static float pointedDripstoneTipRollDegrees() {
        return POINTED_DRIPSTONE_TIP_ROLL;
    }

    /**
     * Java % keeps the dividend's sign, so the two checks fold the result into [-180, 180): 190
     * becomes -170 and -190 becomes 170.
     */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
