// Stand-in for Minecraft's Unit: the single marker value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
