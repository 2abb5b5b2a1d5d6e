package com.valvavio.qianhongintuitive.client;

import java.util.List;
import java.util.Objects;

/** Client-only model-composition rules for a loaded crossbow carrying a payload. */
public final class LoadedCrossbowRenderPolicy {

    /** Base rotation of a crossbow nested on another crossbow's rail. */
    public static final float NESTED_CROSSBOW_ROTATION_DEGREES = -45.0F;

    /** Maximum nesting depth at which loaded crossbows are customized. */
    private static final int MAX_CUSTOM_NESTING_DEPTH = 8;

    private LoadedCrossbowRenderPolicy() {
    }

    /**
     * Valid depths are 0 to 7. Negative depths and depths of 8 or more are not customized.
     */
    public static boolean canCustomizeAtDepth(final int depth) {
        return depth >= 0 && depth < MAX_CUSTOM_NESTING_DEPTH;
    }

    /**
     * childDepth(7) returns 8, which canCustomizeAtDepth rejects, so nesting stops there. An
     * invalid depth throws.
     */
    public static int childDepth(final int depth) {
        if (!canCustomizeAtDepth(depth)) {
            throw new IllegalArgumentException("Invalid loaded-crossbow nesting depth: " + depth);
        }
        return depth + 1;
    }

    public static AmmunitionModelIdentity ammunitionIdentity(
            final Object modelIdentity,
            final boolean animated
    ) {
        return new AmmunitionModelIdentity(modelIdentity, animated);
    }

    public static boolean compositeAnimated(
            final boolean crossbowAnimated,
            final boolean ammunitionAnimated
    ) {
        return crossbowAnimated || ammunitionAnimated;
    }

    /**
     * Null-safe comparison: two nulls count as unchanged.
     */
    public static boolean loadedPayloadChanged(final Object previous, final Object current) {
        return !Objects.equals(previous, current);
    }

    /**
     * For example, an ammunition rotation of 45 gives 0.
     */
    public static float nestedAmmunitionRotation(final float ammunitionRotationDegrees) {
        return NESTED_CROSSBOW_ROTATION_DEGREES + ammunitionRotationDegrees;
    }

    /**
     * Identity of an ammunition model tree, together with whether it is animated.
     */
    public record AmmunitionModelIdentity(Object modelIdentity, boolean animated) {

        public AmmunitionModelIdentity {
            Objects.requireNonNull(modelIdentity, "modelIdentity");
            // Only List identities are copied. List.copyOf also throws on null elements.
            if (modelIdentity instanceof List<?> elements) {
                // Defensive copy prevents later mutation from changing the identity.
                modelIdentity = List.copyOf(elements);
            }
        }
    }

}
