/*
 * Pins the boundaries of HardnessTier.fromDestroySpeed: 1.5 and 5.0 fall into the higher tier,
 * zero is FRAGILE, and a negative speed or NaN counts as INDESTRUCTIBLE.
 */
package com.valvavio.qianhongintuitive.ammo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HardnessTierTest {
    @Test
    void destroySpeedBoundariesBelongToTheHigherTier() {
        assertEquals(HardnessTier.FRAGILE, HardnessTier.fromDestroySpeed(0.0F));
        assertEquals(HardnessTier.NORMAL, HardnessTier.fromDestroySpeed(1.5F));
        assertEquals(HardnessTier.HARD, HardnessTier.fromDestroySpeed(5.0F));
        assertEquals(HardnessTier.INDESTRUCTIBLE, HardnessTier.fromDestroySpeed(-1.0F));
        assertEquals(HardnessTier.INDESTRUCTIBLE, HardnessTier.fromDestroySpeed(Float.NaN));
    }
}
