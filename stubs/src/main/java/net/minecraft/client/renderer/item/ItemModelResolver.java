// Stand-in for Minecraft's ItemModelResolver: resolves a stack into a render state through the model of the stack's item.
package net.minecraft.client.renderer.item;

import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    private final ModelManager modelManager;

    public ItemModelResolver(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
            @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) {
            state.displayContext = displayContext;
            appendItemLayers(state, stack, displayContext, level, owner, seed);
        }
    }

    // An item without an owner (a projectile, a dropped item) seeds its model with the entity id.
    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, Entity entity) {
        updateForTopItem(state, stack, displayContext, entity.level(), null, entity.getId());
    }

    // The stack's model is the one its item is registered under (vanilla's default item_model component).
    public void appendItemLayers(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
            @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        ItemModel model = modelManager.getItemModel(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        model.update(state, stack, this, displayContext, level instanceof ClientLevel clientLevel ? clientLevel : null, owner, seed);
    }
}
