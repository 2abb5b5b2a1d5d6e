// Stand-in for Minecraft's Stat: one statistic (a type and its value); nothing counts it.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
