/*
 * Reads an item render state's internal layer array and its active layer count, so other code can
 * inspect the layers prepared for an item.
 */
package com.valvavio.qianhongintuitive.mixin.client;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {

    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] qianhong_intuitive_shooting$getLayers();

    @Accessor("activeLayerCount")
    int qianhong_intuitive_shooting$getActiveLayerCount();
}
