// Stand-in for Minecraft's GuiGraphics: records what the GUI draws (fills, sprites, items) at screen coordinates.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphics {
    public final List<Drawn> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphics(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null, List.of());
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        record("sprite", x, y, width, height, color, sprite, List.of());
    }

    // The stack resolved in the GUI context as a 16-pixel item (y up in the model, down on screen); its models are kept.
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        TrackingItemStackRenderState state = new TrackingItemStackRenderState();
        minecraft.getItemModelResolver().updateForTopItem(state, stack, ItemDisplayContext.GUI, minecraft.level, minecraft.player, 0);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(8.0F, 8.0F, 0.0F);
        poseStack.scale(16.0F, -16.0F, 16.0F);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        state.submit(poseStack, collector, EntityRenderer.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        record("item", x, y, 16, 16, -1, stack, collector.items);
    }

    // The count (when not 1) and the durability bar, recorded as one entry.
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        record("decorations", x, y, 16, 16, -1, stack.getCount() + (stack.isDamaged() ? " damaged" : ""), List.of());
    }

    private void record(String kind, int x, int y, int width, int height, int color, @Nullable Object subject, List<SubmitNodeCollector.ItemNode> models) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Drawn(kind, Math.round(at.x), Math.round(at.y), width, height, color, subject, models));
    }

    // subject: the sprite id, the stack, or the decorations' text; models: an item's models with their matrices in the 16-pixel slot.
    public record Drawn(String kind, int x, int y, int width, int height, int color, @Nullable Object subject, List<SubmitNodeCollector.ItemNode> models) {
    }
}
