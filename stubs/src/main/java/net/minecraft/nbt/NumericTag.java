// Stand-in for Minecraft's NumericTag: a number in an NBT tree.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    default int intValue() { return box().intValue(); }
    default double doubleValue() { return box().doubleValue(); }

    @Override
    default Tag copy() { return this; }
}
