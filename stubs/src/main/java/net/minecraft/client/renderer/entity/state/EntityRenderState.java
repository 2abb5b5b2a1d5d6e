// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracted from its entity for one frame.
package net.minecraft.client.renderer.entity.state;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    @Nullable public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public double distanceToCameraSq;
    public int lightCoords;
    public int outlineColor;
}
