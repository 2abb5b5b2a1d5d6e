/*
 * Reads the ItemTransform stored on a single layer of an item render state, giving other code the
 * transform that layer was prepared with.
 */
package com.valvavio.qianhongintuitive.mixin.client;

import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface ItemStackRenderStateLayerAccessor {

    @Accessor("transform")
    ItemTransform qianhong_intuitive_shooting$getTransform();
}
