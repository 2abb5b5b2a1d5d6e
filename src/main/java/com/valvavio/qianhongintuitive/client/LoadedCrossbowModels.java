package com.valvavio.qianhongintuitive.client;

import net.minecraft.resources.Identifier;

/**
 * Model identifiers used by the loaded crossbow rendering.
 */
public final class LoadedCrossbowModels {
    /** Loaded crossbow model without a projectile on the rail. */
    public static final Identifier LOADED_WITHOUT_PROJECTILE = Identifier.fromNamespaceAndPath(
            "qianhong_intuitive_shooting", "crossbow_loaded_without_projectile");

    /**
     * Holds constants only.
     */
    private LoadedCrossbowModels() {
    }
}
