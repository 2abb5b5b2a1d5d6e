package com.valvavio.qianhongintuitive.ammo;

import javax.annotation.Nullable;

/** Condition for the manually triggered debug crash. */
public final class IntentionalCrashPolicy {
    public static final String TRIGGER_NAME = "java.lang.NullPointerException";
    public static final String PCL2_DEBUG_CRASH_TITLE = "Manually triggered debug crash";

    private IntentionalCrashPolicy() {
    }

    /**
     * Crash only for the trigger name, except for a trident with Loyalty.
     */
    public static boolean shouldCrash(
            @Nullable final String customName,
            final boolean trident,
            final boolean hasLoyalty
    ) {
        // A null name never matches. The match is exact and case-sensitive. Only a trident with
        // Loyalty is exempt.
        return TRIGGER_NAME.equals(customName) && (!trident || !hasLoyalty);
    }
}
