/*
 * Holds a carrier's previous and current yaw and pitch, and turns them into the trident model's
 * yaw and pitch for one render frame. It interpolates by partialTicks and then adds fixed offsets
 * to fit the model's local frame.
 */
package com.valvavio.qianhongintuitive.entity;

/**
 * Converts the carrier's orientation into the trident model's authored local frame.
 */
public record TridentPassengerPose(
        float previousEntityYawDegrees,
        float entityYawDegrees,
        float previousEntityPitchDegrees,
        float entityPitchDegrees
) {
    /**
     * Offsets added after interpolation, turning carrier angles into the model's angles.
     */
    private static final float VANILLA_MODEL_YAW_OFFSET = -90.0F;
    private static final float VANILLA_MODEL_PITCH_OFFSET = 90.0F;

    /**
     * Passes the four angles through unchanged; the offsets are applied only when rendering.
     */
    public static TridentPassengerPose fromCarrier(
            float previousEntityYawDegrees,
            float entityYawDegrees,
            float previousEntityPitchDegrees,
            float entityPitchDegrees
    ) {
        return new TridentPassengerPose(
                previousEntityYawDegrees,
                entityYawDegrees,
                previousEntityPitchDegrees,
                entityPitchDegrees
        );
    }

    public float renderedModelYawDegrees(float partialTicks) {
        // Example: previous 10, current 30, partialTicks 0.5 gives 20, then -70 after the offset.
        return lerp(previousEntityYawDegrees, entityYawDegrees, partialTicks) + VANILLA_MODEL_YAW_OFFSET;
    }

    public float renderedModelPitchDegrees(float partialTicks) {
        return lerp(previousEntityPitchDegrees, entityPitchDegrees, partialTicks) + VANILLA_MODEL_PITCH_OFFSET;
    }

    private static float lerp(float start, float end, float partialTicks) {
        // partialTicks 0 gives start and 1 gives end.
        return start + partialTicks * (end - start);
    }
}
