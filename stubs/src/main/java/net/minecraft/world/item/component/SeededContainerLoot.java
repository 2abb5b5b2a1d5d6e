// Stand-in for Minecraft's SeededContainerLoot: the loot table (by id) and seed a container item will be filled from.
package net.minecraft.world.item.component;

import net.minecraft.resources.Identifier;

public record SeededContainerLoot(Identifier lootTable, long seed) {
}
