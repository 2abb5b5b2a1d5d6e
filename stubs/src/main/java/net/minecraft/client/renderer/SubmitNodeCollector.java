// Stand-in for Minecraft's SubmitNodeCollector: collects what a frame would draw; here each item model is recorded with its matrix.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public final List<ItemNode> items = new ArrayList<>();

    public void submitItem(Matrix4f pose, ItemDisplayContext displayContext, int light, int overlay, int outlineColor, Identifier model) {
        items.add(new ItemNode(model, displayContext, new Matrix4f(pose), light, overlay, outlineColor));
    }

    public record ItemNode(Identifier model, ItemDisplayContext displayContext, Matrix4f pose, int light, int overlay, int outlineColor) {
    }
}
