// Stand-in for Minecraft's StatType: a family of statistics keyed by value.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) { return new Stat<>(this, value); }
}
