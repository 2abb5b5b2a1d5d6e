// Stand-in for NeoForge's ItemAbility: a named action an item can perform (ItemStack.canPerformAction).
package net.neoforged.neoforge.common;

public record ItemAbility(String name) {
}
