// Stand-in for Minecraft's ByteTag: a byte in an NBT tree.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override
    public Number box() { return value; }
}
