/*
 * Draws the first charged projectile of a crossbow on top of the crossbow model, for payloads that
 * vanilla would not draw. At the head of appendItemLayers it checks the nesting depth and whether
 * the stack qualifies. It then builds the crossbow body from a fixed model and resolves the
 * payload into its own tracking state. The payload is added as a special-model layer that shares
 * the crossbow's transform. A charged crossbow carried as payload gets one more level of its own
 * payload. A per-thread depth counter is raised around each nested resolve, because resolving a
 * payload can reach this hook again.
 */
package com.valvavio.qianhongintuitive.mixin.client;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;
import com.valvavio.qianhongintuitive.client.LoadedAmmunitionRenderData;
import com.valvavio.qianhongintuitive.client.LoadedAmmunitionSpecialRenderer;
import com.valvavio.qianhongintuitive.client.LoadedCrossbowModels;
import com.valvavio.qianhongintuitive.client.LoadedCrossbowRenderPolicy;
import com.valvavio.qianhongintuitive.client.LoadedCrossbowRenderPose;
import com.valvavio.qianhongintuitive.compat.FormulaShootingCompat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemModelResolver.class)
public abstract class LoadedCrossbowItemRendererMixin {
    /**
     * Each thread starts at depth 0, meaning a top-level item, so render threads never see each
     * other's depth; the value is removed again when a resolve returns to depth 0.
     */
    @Unique
    private static final ThreadLocal<Integer> qianhong_intuitive_shooting$nestingDepth = ThreadLocal.withInitial(() -> 0);

    /**
     * Once the checks pass, every path through this method ends in ci.cancel(), so vanilla layer
     * building is skipped; an early return leaves vanilla to render the stack.
     */
    @Inject(method = "appendItemLayers", at = @At("HEAD"), cancellable = true)
    private void qianhong_intuitive_shooting$appendLoadedAmmunition(
        ItemStackRenderState renderState,
        ItemStack crossbow,
        ItemDisplayContext displayContext,
        @Nullable Level level,
        @Nullable ItemOwner owner,
        int seed,
        CallbackInfo ci
    ) {
        // Read once before any nested resolve changes it, so the restore in resolveNestedItem can
        // put back this exact value.
        int nestingDepth = qianhong_intuitive_shooting$nestingDepth.get();
        // Returning without cancelling hands the stack back to vanilla, for example an empty
        // crossbow, one loaded with an arrow or firework rocket, or any call past the depth limit.
        if (!LoadedCrossbowRenderPolicy.canCustomizeAtDepth(nestingDepth)
            || !qianhong_intuitive_shooting$shouldCustomizeCrossbow(crossbow)) {
            return;
        }

        ItemStack ammunition = qianhong_intuitive_shooting$firstLoadedItem(crossbow);
        // The mixin class is not statically an ItemModelResolver, so the cast must go through
        // Object.
        ItemModelResolver resolver = (ItemModelResolver) (Object) this;
        // The crossbow body comes from this fixed model rather than from the stack's own item
        // model.
        ItemModel crossbowModel = Minecraft.getInstance().getModelManager().getItemModel(LoadedCrossbowModels.LOADED_WITHOUT_PROJECTILE);
        // ItemModel.update takes a ClientLevel, so any other Level kind, or null, is passed as
        // null.
        ClientLevel clientLevel = level instanceof ClientLevel current ? current : null;
        crossbowModel.update(renderState, crossbow, resolver, displayContext, clientLevel, owner, seed);
        ItemStackRenderStateAccessor stateAccessor = (ItemStackRenderStateAccessor) renderState;
        int layerCount = stateAccessor.qianhong_intuitive_shooting$getActiveLayerCount();
        // If the body model produced no layers, there is no transform to copy, so the stack
        // renders empty and the payload is skipped.
        if (layerCount == 0) {
            ci.cancel();
            return;
        }
        // The last active layer is the one the body model just appended; its transform is reused
        // so the payload follows the same hand, GUI or ground placement.
        ItemStackRenderState.LayerRenderState crossbowLayer = stateAccessor.qianhong_intuitive_shooting$getLayers()[layerCount - 1];
        ItemTransform crossbowTransform = ((ItemStackRenderStateLayerAccessor) crossbowLayer).qianhong_intuitive_shooting$getTransform();

        // A separate state keeps the payload's layers and identity out of the crossbow's own
        // render state until they are wrapped as one special layer.
        TrackingItemStackRenderState ammunitionState = new TrackingItemStackRenderState();
        TrackingItemStackRenderState nestedAmmunitionState = null;
        LoadedCrossbowRenderPose nestedAmmunitionPose = null;
        boolean nestedCrossbow = ammunition.getItem() instanceof CrossbowItem;
        // A crossbow payload is drawn with the same fixed body model instead of a full resolve;
        // its seed is the parent's plus 1.
        if (nestedCrossbow) {
            crossbowModel.update(ammunitionState, ammunition, resolver, ItemDisplayContext.NONE, clientLevel, owner, seed + 1);

            ItemStack nestedAmmunition = qianhong_intuitive_shooting$firstLoadedItem(ammunition);
            // Only one inner level is drawn: for a crossbow inside a crossbow inside a crossbow,
            // the innermost crossbow is left out.
            if (!nestedAmmunition.isEmpty() && !(nestedAmmunition.getItem() instanceof CrossbowItem)) {
                nestedAmmunitionState = new TrackingItemStackRenderState();
                qianhong_intuitive_shooting$resolveNestedItem(
                    resolver,
                    nestedAmmunitionState,
                    nestedAmmunition,
                    level,
                    owner,
                    seed + 2,
                    nestingDepth
                );
                // The pose is built only when something resolved; otherwise nestedAmmunitionPose
                // stays null and the simpler render data is used below.
                if (!nestedAmmunitionState.isEmpty()) {
                    nestedAmmunitionPose = LoadedCrossbowRenderPose.forContext(
                        qianhong_intuitive_shooting$shape(nestedAmmunition),
                        ItemDisplayContext.NONE
                    );
                }
            }
        } else {
            // Any other payload goes through the full resolver, with the depth raised so the
            // re-entered hook can refuse to customize again.
            qianhong_intuitive_shooting$resolveNestedItem(
                resolver,
                ammunitionState,
                ammunition,
                level,
                owner,
                seed + 1,
                nestingDepth
            );
        }

        // With an empty payload no layer is added, but the cancel below still runs, so the bare
        // crossbow body is what renders.
        if (!ammunitionState.isEmpty()) {
            boolean crossbowAnimated = renderState.isAnimated();
            boolean ammunitionAnimated = ammunitionState.isAnimated()
                || nestedAmmunitionState != null && nestedAmmunitionState.isAnimated();
            // When an inner payload exists, both identities go into a list, so a crossbow carrying
            // a loaded crossbow differs in identity from one whose inner payload differs.
            Object ammunitionIdentity = nestedAmmunitionState == null
                ? ammunitionState.getModelIdentity()
                : List.of(ammunitionState.getModelIdentity(), nestedAmmunitionState.getModelIdentity());
            renderState.appendModelIdentityElement(LoadedCrossbowRenderPolicy.ammunitionIdentity(ammunitionIdentity, ammunitionAnimated));
            // The outer pose uses the real display context, while the inner pose above always uses
            // NONE.
            LoadedCrossbowRenderPose pose = LoadedCrossbowRenderPose.forContext(
                qianhong_intuitive_shooting$shape(ammunition),
                displayContext
            );

            ItemStackRenderState.LayerRenderState ammunitionLayer = renderState.newLayer();
            ammunitionLayer.setTransform(crossbowTransform);
            // The four-argument data is used only when both the inner state and its pose exist; if
            // either is null, only the outer payload is drawn.
            ammunitionLayer.setupSpecialModel(
                LoadedAmmunitionSpecialRenderer.INSTANCE,
                nestedAmmunitionState != null && nestedAmmunitionPose != null
                    ? new LoadedAmmunitionRenderData(
                        ammunitionState,
                        pose,
                        nestedAmmunitionState,
                        nestedAmmunitionPose
                    )
                    : new LoadedAmmunitionRenderData(ammunitionState, pose)
            );
            if (LoadedCrossbowRenderPolicy.compositeAnimated(crossbowAnimated, ammunitionAnimated)) {
                renderState.setAnimated();
            }
        }
        ci.cancel();
    }

    /**
     * Raises the depth to the child value for one updateForTopItem call in the NONE context. The
     * finally block restores it even if resolving throws. For example, a top-level call at depth 0
     * removes the thread-local afterwards, while a call made at depth 1 puts 1 back.
     */
    @Unique
    private static void qianhong_intuitive_shooting$resolveNestedItem(
        ItemModelResolver resolver,
        TrackingItemStackRenderState target,
        ItemStack stack,
        @Nullable Level level,
        @Nullable ItemOwner owner,
        int seed,
        int nestingDepth
    ) {
        qianhong_intuitive_shooting$nestingDepth.set(LoadedCrossbowRenderPolicy.childDepth(nestingDepth));
        try {
            resolver.updateForTopItem(target, stack, ItemDisplayContext.NONE, level, owner, seed);
        } finally {
            if (nestingDepth == 0) {
                qianhong_intuitive_shooting$nestingDepth.remove();
            } else {
                qianhong_intuitive_shooting$nestingDepth.set(nestingDepth);
            }
        }
    }

    /**
     * Returns a one-item copy of the first non-empty charged stack, or ItemStack.EMPTY when the
     * component is absent or holds only empty stacks.
     */
    @Unique
    private static ItemStack qianhong_intuitive_shooting$firstLoadedItem(ItemStack crossbow) {
        ChargedProjectiles charged = crossbow.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        for (ItemStack item : charged.getItems()) {
            if (!item.isEmpty()) {
                return item.copyWithCount(1);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Only the vanilla crossbow item qualifies, and not when the compat hook defers. Arrows and
     * firework rockets, which vanilla already draws, are excluded, as is anything AmmoBehaviors
     * does not support.
     */
    @Unique
    private static boolean qianhong_intuitive_shooting$shouldCustomizeCrossbow(ItemStack crossbow) {
        if (!crossbow.is(Items.CROSSBOW) || FormulaShootingCompat.shouldDeferLoadedRender(crossbow)) {
            return false;
        }
        ItemStack loaded = qianhong_intuitive_shooting$firstLoadedItem(crossbow);
        return !loaded.isEmpty()
            && !(loaded.getItem() instanceof ArrowItem)
            && !loaded.is(Items.FIREWORK_ROCKET)
            && AmmoBehaviors.isSupported(loaded);
    }

    /**
     * Checks run in order, so a crossbow payload wins over every later rule and arrows are matched
     * before AmmoBehaviors.classify is consulted; anything unmatched is drawn upright.
     */
    @Unique
    private static LoadedCrossbowRenderPose.PayloadShape qianhong_intuitive_shooting$shape(ItemStack ammunition) {
        if (ammunition.getItem() instanceof CrossbowItem) {
            return LoadedCrossbowRenderPose.PayloadShape.LOADED_CROSSBOW;
        }
        if (ammunition.is(Items.FISHING_ROD)) {
            return LoadedCrossbowRenderPose.PayloadShape.FISHING_ROD;
        }
        if (ammunition.is(Items.TRIDENT)) {
            return LoadedCrossbowRenderPose.PayloadShape.NATIVE_TRIDENT;
        }
        if (ammunition.is(Items.SHIELD)) {
            return LoadedCrossbowRenderPose.PayloadShape.NATIVE_SHIELD;
        }
        if (ammunition.getItem() instanceof ArrowItem) {
            return LoadedCrossbowRenderPose.PayloadShape.DIAGONAL_ARROW;
        }
        AmmoKind kind = AmmoBehaviors.classify(ammunition);
        if (kind == AmmoKind.SPEAR) {
            return LoadedCrossbowRenderPose.PayloadShape.DIAGONAL_SPEAR;
        }
        if (kind == AmmoKind.MINING_TOOL) {
            return LoadedCrossbowRenderPose.PayloadShape.DIAGONAL_TOOL;
        }
        return LoadedCrossbowRenderPose.PayloadShape.UPRIGHT_ITEM;
    }
}
