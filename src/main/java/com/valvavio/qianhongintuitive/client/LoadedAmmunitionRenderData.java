package com.valvavio.qianhongintuitive.client;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Render data fed through the loaded-crossbow special renderer: the ammunition item with its pose
 * and an optional nested item with its own pose.
 */
public record LoadedAmmunitionRenderData(
        ItemStackRenderState item,
        LoadedCrossbowRenderPose pose,
        @Nullable ItemStackRenderState nestedItem,
        @Nullable LoadedCrossbowRenderPose nestedPose
) {

    /**
     * For ammunition with no nested item.
     */
    public LoadedAmmunitionRenderData(
            final ItemStackRenderState item,
            final LoadedCrossbowRenderPose pose
    ) {
        this(item, pose, null, null);
    }

    /**
     * The nested item is drawn only when both item and pose are present and the item is not empty.
     */
    public boolean hasNestedItem() {
        return nestedItem != null && nestedPose != null && !nestedItem.isEmpty();
    }
}
