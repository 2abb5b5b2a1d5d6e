/*
 * Draws loaded ammunition on a crossbow from LoadedAmmunitionRenderData. submit moves to the
 * centre of model space, applies the ammunition pose and submits the item. An optional nested item
 * is posed inside that same pushed transform, so its pose is relative to the parent ammunition.
 * extractArgument supplies no data from a stack, and submit draws nothing when the data is null.
 */
package com.valvavio.qianhongintuitive.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public final class LoadedAmmunitionSpecialRenderer implements SpecialModelRenderer<LoadedAmmunitionRenderData> {

    public static final LoadedAmmunitionSpecialRenderer INSTANCE = new LoadedAmmunitionSpecialRenderer();

    private LoadedAmmunitionSpecialRenderer() {
    }

    @Override
    public void submit(
            final @Nullable LoadedAmmunitionRenderData data,
            final ItemDisplayContext displayContext,
            final PoseStack poseStack,
            final SubmitNodeCollector nodeCollector,
            final int packedLight,
            final int packedOverlay,
            final boolean hasFoil,
            final int outlineColor
    ) {
        if (data == null) {
            return;
        }
        LoadedCrossbowRenderPose pose = data.pose();
        poseStack.pushPose();
        // Pose the ammunition around the centre of the 0..1 model space.
        poseStack.translate(0.5F, 0.5F, 0.5F);
        applyPose(poseStack, pose);
        data.item().submit(poseStack, nodeCollector, packedLight, packedOverlay, outlineColor);

        // The nested pose is pushed on top of the parent pose and popped before the outer pop,
        // leaving the caller's stack depth unchanged.
        if (data.hasNestedItem()) {
            poseStack.pushPose();
            applyPose(poseStack, data.nestedPose());
            data.nestedItem().submit(poseStack, nodeCollector, packedLight, packedOverlay, outlineColor);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    private static void applyPose(final PoseStack poseStack, final LoadedCrossbowRenderPose pose) {
        // Order matters: translate, then roll about Z, then scale. The centering offset that
        // follows is therefore scaled too, e.g. at scale 0.82 the 0.5 rail offset moves 0.41 in
        // parent units.
        poseStack.translate(pose.x(), pose.y(), pose.z());
        poseStack.mulPose(Axis.ZP.rotationDegrees(pose.rotationDegrees()));
        poseStack.scale(pose.scale(), pose.scale(), pose.scale());
        // Trident centering takes priority; the rail offset is applied only when the trident flag
        // is off and the shield flag is on.
        if (pose.centerNativeTridentModel()) {
            poseStack.translate(
                    LoadedCrossbowRenderPose.TRIDENT_CENTER_X,
                    LoadedCrossbowRenderPose.TRIDENT_CENTER_Y,
                    LoadedCrossbowRenderPose.TRIDENT_CENTER_Z
            );
        } else if (pose.centerNativeShieldModel()) {
            poseStack.translate(
                    LoadedCrossbowRenderPose.RAIL_CENTER_X,
                    LoadedCrossbowRenderPose.RAIL_CENTER_Y,
                    LoadedCrossbowRenderPose.RAIL_CENTER_Z
            );
        }
    }

    public void getExtents(final Consumer<Vector3fc> output) {
    }

    @Override
    public @Nullable LoadedAmmunitionRenderData extractArgument(final ItemStack stack) {
        return null;
    }
}
