/*
 * Sorts a block's destroy speed into one of four tiers, each with a fixed impact damage. classify
 * reads the speed from the block state at a position, and fromDestroySpeed picks the tier.
 */
package com.valvavio.qianhongintuitive.ammo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Ammunition impact damage tiers by block hardness. */
public enum HardnessTier {
    FRAGILE(2.0F),
    NORMAL(5.0F),
    HARD(10.0F),
    INDESTRUCTIBLE(16.0F);

    public static final float NORMAL_THRESHOLD = 1.5F;
    public static final float HARD_THRESHOLD = 5.0F;

    private final float impactDamage;

    HardnessTier(final float impactDamage) {
        this.impactDamage = impactDamage;
    }

    public float impactDamage() {
        return impactDamage;
    }

    /** Classify by destroy speed: <1.5 fragile, <5 normal, otherwise hard; negative or non-finite is indestructible. */
    public static HardnessTier fromDestroySpeed(final float destroySpeed) {
        // Unbreakable blocks report a negative speed, so they land in INDESTRUCTIBLE together with
        // NaN and infinite values. For example, 0.5 is FRAGILE, 1.5 is NORMAL and 5.0 is HARD.
        if (!Float.isFinite(destroySpeed) || destroySpeed < 0.0F) return INDESTRUCTIBLE;
        if (destroySpeed < NORMAL_THRESHOLD) return FRAGILE;
        if (destroySpeed < HARD_THRESHOLD) return NORMAL;
        return HARD;
    }

    public static HardnessTier classify(final BlockState state, final BlockGetter level, final BlockPos position) {
        return fromDestroySpeed(state.getDestroySpeed(level, position));
    }
}
