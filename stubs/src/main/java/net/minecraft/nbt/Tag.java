// Stand-in for Minecraft's Tag: a value in an NBT tree.
package net.minecraft.nbt;

public interface Tag {
    // Immutable tags answer themselves; containers copy deeply.
    Tag copy();
}
