// Stand-in for Minecraft's Enchantment: a data-driven enchantment's maximum level and its effect components.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentMap;

public record Enchantment(int maxLevel, DataComponentMap effects) {}
