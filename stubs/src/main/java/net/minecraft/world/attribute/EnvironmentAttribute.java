// Stand-in for Minecraft's EnvironmentAttribute: a per-dimension environment value with its default.
package net.minecraft.world.attribute;

import net.minecraft.resources.Identifier;

public record EnvironmentAttribute<T>(Identifier id, T defaultValue) {
}
