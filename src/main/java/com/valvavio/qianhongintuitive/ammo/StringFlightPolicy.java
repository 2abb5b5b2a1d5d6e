/*
 * Speed rules for string and feathers as guided projectiles. Speed is multiplied each tick by a
 * retention factor, and guidance is released once speed drops below 1 per second.
 */
package com.valvavio.qianhongintuitive.ammo;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Flight rules for loose lightweight items such as string and feathers.
 */
public final class StringFlightPolicy {
    /**
     * Starting from 10, speed in air falls to 6.8 and then 4.624; in water it falls to 4.5 after
     * one tick.
     */
    public static final double AIR_RETENTION_PER_TICK = 0.68;
    public static final double WATER_RETENTION_PER_TICK = 0.45;
    public static final double MIN_GUIDED_SPEED_PER_SECOND = 1.0;

    private StringFlightPolicy() {}

    public static boolean isLooseLightweight(ItemStack stack) {
        return stack.is(Items.STRING) || stack.is(Items.FEATHER);
    }

    public static double retention(boolean inWater) {
        return inWater ? WATER_RETENTION_PER_TICK : AIR_RETENTION_PER_TICK;
    }

    /** Returns zero for a non-finite or non-positive speed. */
    public static double nextGuidedSpeed(double currentSpeed, boolean inWater) {
        if (!Double.isFinite(currentSpeed) || currentSpeed <= 0.0) return 0.0;
        return currentSpeed * retention(inWater);
    }

    public static boolean shouldReleaseGuidance(double speedPerSecond) {
        // The comparison is strict, so exactly 1.0 per second keeps guidance.
        return speedPerSecond < MIN_GUIDED_SPEED_PER_SECOND;
    }
}
