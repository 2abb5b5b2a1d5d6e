// Stand-in for Minecraft's ItemInHandRenderer: the first-person main-hand item, swapped with the lower-and-raise animation.
package net.minecraft.client.renderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final LocalPlayer player;
    public ItemStack mainHandItem = ItemStack.EMPTY;
    // 1 is fully raised; a changed item lowers the old one and shows the new one once the hand is down.
    public float mainHandHeight;

    public ItemInHandRenderer(LocalPlayer player) {
        this.player = player;
    }

    public void tick() {
        ItemStack current = player.getMainHandItem();
        if (shouldInstantlyReplaceVisibleItem(mainHandItem, current)) mainHandItem = current;
        mainHandHeight += Mth.clamp((mainHandItem == current ? 1.0F : 0.0F) - mainHandHeight, -0.4F, 0.4F);
        if (mainHandHeight < 0.1F) mainHandItem = current;
    }

    // The same stack, or an equal one, takes the old one's place without the animation.
    private boolean shouldInstantlyReplaceVisibleItem(ItemStack previous, ItemStack current) {
        return ItemStack.matches(previous, current);
    }
}
