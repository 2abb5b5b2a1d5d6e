// Stand-in for Minecraft's DoubleTag: a double in an NBT tree.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override
    public Number box() { return value; }
}
