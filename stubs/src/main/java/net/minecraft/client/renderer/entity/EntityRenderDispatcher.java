// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type, the camera, and extract/submit per entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    public final CameraRenderState camera = new CameraRenderState();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;

    public EntityRenderDispatcher(ItemModelResolver itemModelResolver) {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, itemModelResolver));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // Looks up the renderer by entity type only; Minecraft's dispatcher picks a player's
        // renderer by its skin model instead.
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    public double distanceToSqr(Entity entity) { return camera.pos.distanceToSqr(entity.position()); }

    // Null for an entity type without a renderer.
    @Nullable
    public <T extends Entity> EntityRenderState extractEntity(T entity, float partialTick) {
        EntityRenderer<? super T, ?> renderer = getRenderer(entity);
        return renderer == null ? null : renderer.createRenderState(entity, partialTick);
    }

    // Draws the state at its place relative to the camera.
    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer<?, S> renderer = (EntityRenderer<?, S>) renderers.get(state.entityType);
        poseStack.pushPose();
        poseStack.translate((float) (state.x - camera.pos.x), (float) (state.y - camera.pos.y), (float) (state.z - camera.pos.z));
        // Only the renderer's own part is drawn; Minecraft's dispatcher also submits the shadow
        // and the fire overlay.
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
