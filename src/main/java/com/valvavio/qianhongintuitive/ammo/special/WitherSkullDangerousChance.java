package com.valvavio.qianhongintuitive.ammo.special;

/** Chance that a fired wither skull is the dangerous variant, by difficulty. */
public final class WitherSkullDangerousChance {
    public static final float TARGETED_MAIN_HEAD_CHANCE = 0.001F;

    // 1 / 17 as a float.
    public static final float IDLE_SIDE_HEAD_CHANCE = 0.05882353F;

    private WitherSkullDangerousChance() {
    }

    /** Vanilla Difficulty ordinals: 0=PEACEFUL, 1=EASY, 2=NORMAL, 3=HARD. */
    public static float forDifficultyOrdinal(int difficultyOrdinal) {
        return switch (difficultyOrdinal) {
            case 0 -> 0.0F;
            case 1 -> TARGETED_MAIN_HEAD_CHANCE;
            case 2, 3 -> IDLE_SIDE_HEAD_CHANCE;
            // Unknown ordinals give 0, so they are never dangerous.
            default -> 0.0F;
        };
    }

    /** Accepts a caller-supplied random roll in [0, 1) below the difficulty's chance. */
    public static boolean acceptsRoll(int difficultyOrdinal, float randomRoll) {
        // NaN, infinite and negative rolls are rejected; with a chance of 0 no roll passes. On
        // NORMAL, a roll of 0.05 passes because it is below 0.0588.
        return Float.isFinite(randomRoll)
                && randomRoll >= 0.0F
                && randomRoll < forDifficultyOrdinal(difficultyOrdinal);
    }
}
