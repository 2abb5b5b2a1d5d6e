/*
 * Chooses the transform that puts a payload model on a crossbow rail. forContext collapses an item
 * display context into one of three views: GUI, hand (first or third person) or other. forView
 * then picks rotation from the shape, depth from the shape and view, and scale from a
 * shape-by-view table. The x and y offsets are the same for every combination, and the two
 * centering flags come straight from whether the shape is a native trident or a native shield.
 */
package com.valvavio.qianhongintuitive.client;

import net.minecraft.world.item.ItemDisplayContext;

/**
 * Transform placing a payload model on the rail of a loaded crossbow, chosen by payload shape and
 * display view.
 */
public record LoadedCrossbowRenderPose(float x, float y, float z, float scale, float rotationDegrees, boolean centerNativeTridentModel, boolean centerNativeShieldModel) {

    public static final float TRIDENT_CENTER_X = 0.5F;
    public static final float TRIDENT_CENTER_Y = 1.21875F;
    public static final float TRIDENT_CENTER_Z = 0.5F;
    public static final float RAIL_CENTER_X = 0.5F;
    public static final float RAIL_CENTER_Y = 0.5F;
    public static final float RAIL_CENTER_Z = 0.5F;

    /**
     * The switches in forView cover these constants without a default, so adding one will not
     * compile until every switch handles it.
     */
    public enum PayloadShape {
        UPRIGHT_ITEM,
        DIAGONAL_ARROW,
        DIAGONAL_TOOL,
        DIAGONAL_SPEAR,
        LOADED_CROSSBOW,
        FISHING_ROD,
        NATIVE_TRIDENT,
        NATIVE_SHIELD
    }

    public static LoadedCrossbowRenderPose forContext(
            final PayloadShape shape,
            final ItemDisplayContext context
    ) {
        View view = switch (context) {
            case GUI -> View.GUI;
            case FIRST_PERSON_LEFT_HAND,
                 FIRST_PERSON_RIGHT_HAND,
                 THIRD_PERSON_LEFT_HAND,
                 THIRD_PERSON_RIGHT_HAND -> View.HAND;
            default -> View.OTHER;
        };
        return forView(shape, view);
    }

    public static LoadedCrossbowRenderPose forView(
            final PayloadShape shape,
            final View view
    ) {
        // Roll about Z applied by LoadedAmmunitionSpecialRenderer, e.g. DIAGONAL_ARROW gets 90 and
        // LOADED_CROSSBOW gets -45.
        float imageRotation = switch (shape) {
            case UPRIGHT_ITEM, NATIVE_TRIDENT, NATIVE_SHIELD -> 45.0F;
            case DIAGONAL_ARROW, DIAGONAL_TOOL -> 90.0F;
            case DIAGONAL_SPEAR -> 0.0F;
            case LOADED_CROSSBOW -> -45.0F;
            case FISHING_ROD -> 45.0F;
        };
        // Z offset of the payload on the rail.
        float depth = shape == PayloadShape.LOADED_CROSSBOW
                ? switch (view) {
            case GUI -> 0.090F;
            case HAND -> 0.060F;
            case OTHER -> 0.070F;
        }
                : view == View.GUI ? 0.130F : 0.100F;
        // Example: DIAGONAL_ARROW in FIRST_PERSON_RIGHT_HAND maps to HAND and gets scale 0.900,
        // rotation 90 and depth 0.100.
        float scale = switch (view) {
            case GUI -> switch (shape) {
                case UPRIGHT_ITEM -> 0.380F;
                case DIAGONAL_ARROW -> 0.820F;
                case DIAGONAL_TOOL -> 0.640F;
                case DIAGONAL_SPEAR -> 0.820F;
                case LOADED_CROSSBOW -> 0.340F;
                case FISHING_ROD -> 0.680F;
                case NATIVE_TRIDENT -> 0.820F;
                case NATIVE_SHIELD -> 0.300F;
            };
            case HAND -> switch (shape) {
                case UPRIGHT_ITEM -> 0.440F;
                case DIAGONAL_ARROW -> 0.900F;
                case DIAGONAL_TOOL -> 0.740F;
                case DIAGONAL_SPEAR -> 1.000F;
                case LOADED_CROSSBOW -> 0.400F;
                case FISHING_ROD -> 0.780F;
                case NATIVE_TRIDENT -> 1.000F;
                case NATIVE_SHIELD -> 0.360F;
            };
            case OTHER -> switch (shape) {
                case UPRIGHT_ITEM -> 0.420F;
                case DIAGONAL_ARROW -> 0.860F;
                case DIAGONAL_TOOL -> 0.700F;
                case DIAGONAL_SPEAR -> 0.920F;
                case LOADED_CROSSBOW -> 0.370F;
                case FISHING_ROD -> 0.740F;
                case NATIVE_TRIDENT -> 0.920F;
                case NATIVE_SHIELD -> 0.340F;
            };
        };
        // The centering flags come from a single shape value, so at most one of them is true.
        return new LoadedCrossbowRenderPose(-0.015F, 0.015F, depth, scale,
                imageRotation, shape == PayloadShape.NATIVE_TRIDENT,
                shape == PayloadShape.NATIVE_SHIELD);
    }

    public enum View {
        GUI, HAND, OTHER
    }
}
