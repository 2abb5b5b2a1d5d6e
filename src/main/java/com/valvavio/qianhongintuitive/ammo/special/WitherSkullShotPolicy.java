package com.valvavio.qianhongintuitive.ammo.special;

import net.minecraft.world.Difficulty;

/** Difficulty-based adapter around the wither skull danger-chance rule. */
public final class WitherSkullShotPolicy {
    private WitherSkullShotPolicy() {
    }

    public static float dangerousChance(Difficulty difficulty) {
        // This depends on the Difficulty enum's ordinal order matching the ordinal table.
        return WitherSkullDangerousChance.forDifficultyOrdinal(difficulty.ordinal());
    }

    /** Decides danger from a caller-supplied roll in [0, 1). */
    public static boolean isDangerous(Difficulty difficulty, float randomRoll) {
        return WitherSkullDangerousChance.acceptsRoll(difficulty.ordinal(), randomRoll);
    }
}
