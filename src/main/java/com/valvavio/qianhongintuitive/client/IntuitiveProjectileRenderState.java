/*
 * Per-frame snapshot that IntuitiveProjectileRenderer.extractRenderState fills and submit reads:
 * the resolved item model, at most one of the shield/block/tool/dripstone/billboard render modes,
 * the scale and the rotation angles for the chosen mode.
 */
package com.valvavio.qianhongintuitive.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

/**
 * Client render snapshot for {@link IntuitiveProjectileRenderer}.
 */
public final class IntuitiveProjectileRenderState extends EntityRenderState {

    public final ItemStackRenderState item = new ItemStackRenderState();
    public boolean hidden;
    public boolean billboard;
    public boolean block;
    public boolean tool;
    public boolean spear;
    public boolean pointedDripstone;
    public boolean shield;
    public float scale;
    public float modelYawDegrees;
    public float modelPitchDegrees;
    public float shieldSpinDegrees;
    public float shieldFaceUpDegrees;
}
