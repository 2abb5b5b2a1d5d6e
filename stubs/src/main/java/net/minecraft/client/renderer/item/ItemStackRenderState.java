// Stand-in for Minecraft's ItemStackRenderState: the resolved layers of one item for one frame, submitted with their transforms.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemStackRenderState {
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    private int activeLayerCount;
    private boolean animated;
    private LayerRenderState[] layers = {new LayerRenderState()};

    public void clear() {
        displayContext = ItemDisplayContext.NONE;
        for (int i = 0; i < activeLayerCount; i++) layers[i].clear();
        activeLayerCount = 0;
        animated = false;
    }

    public boolean isEmpty() { return activeLayerCount == 0; }

    public boolean isAnimated() { return animated; }

    public void setAnimated() { animated = true; }

    // Only a tracking state keeps the identity of its models.
    public void appendModelIdentityElement(Object element) {
    }

    public LayerRenderState newLayer() {
        if (activeLayerCount == layers.length) {
            LayerRenderState[] grown = new LayerRenderState[layers.length * 2];
            System.arraycopy(layers, 0, grown, 0, layers.length);
            for (int i = layers.length; i < grown.length; i++) grown[i] = new LayerRenderState();
            layers = grown;
        }
        return layers[activeLayerCount++];
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        for (int i = 0; i < activeLayerCount; i++) layers[i].submit(poseStack, collector, light, overlay, outlineColor);
    }

    public class LayerRenderState {
        private ItemTransform transform = ItemTransform.NO_TRANSFORM;
        // The model whose quads the layer would draw (the stand-in keeps its id, not the quads).
        @Nullable public Identifier model;
        @Nullable private SpecialModelRenderer<Object> specialRenderer;
        @Nullable private Object argument;

        void clear() {
            transform = ItemTransform.NO_TRANSFORM;
            model = null;
            specialRenderer = null;
            argument = null;
        }

        public void setTransform(ItemTransform transform) { this.transform = transform; }

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, @Nullable T argument) {
            this.specialRenderer = (SpecialModelRenderer<Object>) renderer;
            this.argument = argument;
        }

        // The display transform, then the 0..1 model moved to its centre; a special model draws itself, a plain one is recorded.
        void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
            poseStack.pushPose();
            transform.apply(displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND, poseStack.last());
            poseStack.translate(-0.5F, -0.5F, -0.5F);
            if (specialRenderer != null) {
                specialRenderer.submit(argument, displayContext, poseStack, collector, light, overlay, false, outlineColor);
            } else if (model != null) {
                // Only the model id is recorded; Minecraft submits the layer's quads with its
                // render type, tints and foil.
                collector.submitItem(poseStack.last().pose(), displayContext, light, overlay, outlineColor, model);
            }
            poseStack.popPose();
        }
    }
}
