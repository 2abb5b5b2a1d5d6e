// Stand-in for Minecraft's FishingHookRenderState: the bobber and where its line starts, relative to the bobber.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.phys.Vec3;

public class FishingHookRenderState extends EntityRenderState {
    public Vec3 lineOriginOffset = Vec3.ZERO;
}
