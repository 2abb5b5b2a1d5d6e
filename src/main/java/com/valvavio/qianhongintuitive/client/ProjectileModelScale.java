package com.valvavio.qianhongintuitive.client;

/** Shared scale constants for projectile renderers. */
public final class ProjectileModelScale {

    /** Scale of a block model in the fixed display context. */
    public static final float VANILLA_FIXED_BLOCK_SCALE = 0.5F;

    /** Scale applied to block projectiles in the entity renderer. */
    public static final float FULL_BLOCK_ENTITY_SCALE = 2.0F;

    /** Scale applied to spear projectiles in the entity renderer. */
    public static final float SPEAR_HAND_SCALE = 1.7F;

    private ProjectileModelScale() {
    }

    /** World span of a full block model. */
    public static float fullBlockWorldSpan() {
        // Equals FULL_BLOCK_ENTITY_SCALE times VANILLA_FIXED_BLOCK_SCALE (2.0 × 0.5).
        return 1.0F;
    }
}
