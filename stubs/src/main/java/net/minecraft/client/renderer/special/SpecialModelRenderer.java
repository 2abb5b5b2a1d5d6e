// Stand-in for Minecraft's SpecialModelRenderer: a model drawn by code from an argument taken from the stack.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface SpecialModelRenderer<T> {
    void submit(@Nullable T argument, ItemDisplayContext displayContext, PoseStack poseStack, SubmitNodeCollector collector,
            int light, int overlay, boolean hasFoil, int outlineColor);

    @Nullable T extractArgument(ItemStack stack);
}
