/*
 * Draws an IntuitiveProjectile as its carried item. extractRenderState classifies the item into a
 * shield, block, tool (spears included), pointed dripstone or camera-facing billboard, resolves
 * the item model in a matching display context, and records scale and rotation in the render
 * state. submit then turns that state into a transform and submits the item model. Tools and
 * dripstone take their heading from the projectile's motion, while shields take spin and tilt from
 * ShieldRenderPose.
 */
package com.valvavio.qianhongintuitive.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;
import com.valvavio.qianhongintuitive.ammo.DynamicProjectileBehaviors;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

public final class IntuitiveProjectileRenderer extends EntityRenderer<IntuitiveProjectile, IntuitiveProjectileRenderState> {

    private static final float ITEM_SCALE = 0.75F;
    private static final float TOOL_SCALE = 1.0F;
    /**
     * Squared so it can be compared with distanceToCameraSq without a square root: 3.5 blocks
     * gives 12.25.
     */
    private static final double MIN_CAMERA_DISTANCE_SQUARED = 3.5 * 3.5;

    private final ItemModelResolver itemModelResolver;

    public IntuitiveProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        itemModelResolver = context.getItemModelResolver();
    }

    @Override
    public IntuitiveProjectileRenderState createRenderState() {
        return new IntuitiveProjectileRenderState();
    }

    @Override
    public void extractRenderState(IntuitiveProjectile entity, IntuitiveProjectileRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Cleared first so a hidden projectile never keeps the model resolved for an earlier
        // frame.
        state.item.clear();
        // Hidden while carrying passengers, or during its first two ticks when nearer than 3.5
        // blocks, e.g. tickCount 1 at distance 3 gives 9 < 12.25 and hides it.
        state.hidden = !entity.getPassengers().isEmpty()
                || entity.tickCount < 2 && state.distanceToCameraSq < MIN_CAMERA_DISTANCE_SQUARED;
        if (state.hidden) {
            return;
        }
        var kind = AmmoBehaviors.classify(entity.getItem());
        state.spear = kind == AmmoKind.SPEAR;
        // Spears count as tools too, so they share the tool flight-pose path and differ only in
        // scale and roll.
        state.tool = kind == AmmoKind.MINING_TOOL || state.spear;
        // Block items render as blocks unless they are meant to render as thrown items.
        state.block = entity.getItem().getItem() instanceof BlockItem
                && !DynamicProjectileBehaviors.rendersAsThrownItem(entity.getItem());
        state.shield = DynamicProjectileBehaviors.isShield(entity.getItem());
        state.pointedDripstone = DynamicProjectileBehaviors.isPointedDripstone(entity.getItem());
        // Billboard is the fallback and is set only when no other mode applies.
        state.billboard = !state.shield && !state.tool && !state.pointedDripstone && !state.block;
        // Shields and tools use NONE, blocks use FIXED and plain items use GROUND; shield is
        // tested first because it overrides the block choice.
        var displayContext = state.shield
                ? ItemDisplayContext.NONE
                : (state.block
                ? ItemDisplayContext.FIXED
                : (state.tool
                ? ItemDisplayContext.NONE
                : ItemDisplayContext.GROUND));
        itemModelResolver.updateForNonLiving(state.item, entity.getItem(), displayContext, entity);
        if (state.shield) {
            ShieldRenderPose shieldPose = ShieldRenderPose.at(
                    entity.tickCount + partialTick, entity.isReturningShield());
            state.scale = shieldPose.scale();
            state.shieldSpinDegrees = shieldPose.spinDegrees();
            state.shieldFaceUpDegrees = shieldPose.faceUpXDegrees();
        } else {
            // Picks the first matching mode: block 2.0, then spear 1.7, then tool 1.0, and
            // otherwise 0.75 for plain items.
            state.scale = state.block
                    ? ProjectileModelScale.FULL_BLOCK_ENTITY_SCALE
                    : state.spear
                            ? ProjectileModelScale.SPEAR_HAND_SCALE
                            : state.tool ? TOOL_SCALE : ITEM_SCALE;
            // Only tools and dripstone need a flight heading; for other modes the yaw and pitch
            // fields are left unchanged and submit does not read them.
            if (state.tool || state.pointedDripstone) {
                ProjectileRenderPose flightPose = resolveFlightPose(entity, partialTick);
                state.modelYawDegrees = flightPose.modelYawDegrees();
                state.modelPitchDegrees = flightPose.modelPitchDegrees();
            }
        }
    }

    @Override
    public void submit(IntuitiveProjectileRenderState state, PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            CameraRenderState cameraRenderState) {
        if (!state.hidden) {
            poseStack.pushPose();
            // Scale goes on before rotation, so the shield's 0.5 translate is also scaled by it.
            poseStack.scale(state.scale, state.scale, state.scale);
            if (state.shield) {
                // Spin and face-up rotation from ShieldRenderPose, then shift the 0..1 model.
                poseStack.mulPose(Axis.YP.rotationDegrees(state.shieldSpinDegrees));
                poseStack.mulPose(Axis.XP.rotationDegrees(state.shieldFaceUpDegrees));
                poseStack.translate(0.5F, 0.5F, 0.5F);
            } else if (state.tool) {
                poseStack.mulPose(Axis.YP.rotationDegrees(state.modelYawDegrees));
                poseStack.mulPose(Axis.XP.rotationDegrees(state.modelPitchDegrees));
                poseStack.mulPose(Axis.ZP.rotationDegrees(
                        ProjectileRenderPose.workingEndRollDegrees(state.spear)));
            } else if (state.pointedDripstone) {
                poseStack.mulPose(Axis.YP.rotationDegrees(state.modelYawDegrees));
                poseStack.mulPose(Axis.XP.rotationDegrees(state.modelPitchDegrees));
                poseStack.mulPose(Axis.ZP.rotationDegrees(
                        ProjectileRenderPose.pointedDripstoneTipRollDegrees()));
            } else if (!state.block && state.billboard) {
                // Multiplying by the camera orientation turns the flat item to face the viewer.
                poseStack.mulPose(cameraRenderState.orientation);
            }
            state.item.submit(poseStack, nodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
            poseStack.popPose();
        }
        // The base renderer's submit runs whether or not the item itself is hidden.
        super.submit(state, poseStack, nodeCollector, cameraRenderState);
    }

    private static ProjectileRenderPose resolveFlightPose(IntuitiveProjectile entity, float partialTicks) {
        Vec3 movement = entity.isGuided()
                ? entity.getSynchronizedGuidedMovement()
                : entity.getDeltaMovement();
        // Movement below 1e-6 in length has no usable direction, so the pose falls back to the
        // entity's interpolated yaw and pitch instead.
        if (movement.lengthSqr() > 1.0e-12) {
            return ProjectileRenderPose.fromDirection(movement.x, movement.y, movement.z);
        }
        return ProjectileRenderPose.interpolate(
                entity.yRotO, entity.getYRot(),
                entity.xRotO, entity.getXRot(),
                partialTicks);
    }
}
