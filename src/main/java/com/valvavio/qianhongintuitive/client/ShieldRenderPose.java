package com.valvavio.qianhongintuitive.client;

/**
 * Pure shield-render math without a Minecraft client dependency. The record defines the
 * token pose: full scale, a steady spin, and a face-up tilt.
 */
public record ShieldRenderPose(float scale, float spinDegrees, float faceUpXDegrees) {
    public static final float FULL_MODEL_SCALE = 1.0F;
    public static final float FACE_UP_X_DEGREES = -90.0F;
    private static final float SPIN_DEGREES_PER_TICK = 30.0F;

    /**
     * Spin grows linearly with age and is never wrapped: age 3.5 gives 105°.
     */
    public static ShieldRenderPose at(float ageInTicks, boolean returning) {
        return new ShieldRenderPose(FULL_MODEL_SCALE, ageInTicks * SPIN_DEGREES_PER_TICK, FACE_UP_X_DEGREES);
    }
}
