// Stand-in for Minecraft's StructureTags: the structure tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Vanilla has many more structure tags than this one.
 */
public final class StructureTags {
    public static final TagKey<Structure> EYE_OF_ENDER_LOCATED = create("eye_of_ender_located");

    private StructureTags() {}

    private static TagKey<Structure> create(String path) {
        return TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(path));
    }
}
