// Stand-in for Minecraft's ItemTransform: a model's display transform for one context (rotation in degrees, translation, scale).
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public record ItemTransform(Vector3fc rotation, Vector3fc translation, Vector3fc scale) {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));

    // Translates, rotates x, y, z, then scales; a left hand mirrors the model across x.
    public void apply(boolean leftHand, PoseStack.Pose pose) {
        if (this == NO_TRANSFORM) return;
        float mirror = leftHand ? -1.0F : 1.0F;
        pose.pose().translate(mirror * translation.x(), translation.y(), translation.z());
        Quaternionf rotate = new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x()),
                (float) Math.toRadians(mirror * rotation.y()), (float) Math.toRadians(mirror * rotation.z()));
        pose.pose().rotate(rotate);
        pose.normal().rotate(rotate);
        pose.pose().scale(scale.x(), scale.y(), scale.z());
    }
}
