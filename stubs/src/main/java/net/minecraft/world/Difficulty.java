// Stand-in for Minecraft's Difficulty: the four difficulty levels in vanilla order.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
