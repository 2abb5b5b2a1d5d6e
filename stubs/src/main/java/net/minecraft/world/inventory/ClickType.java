// Stand-in for Minecraft's ClickType: the kind of click made in a container menu.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
