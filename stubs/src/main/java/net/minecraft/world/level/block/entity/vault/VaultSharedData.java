// Stand-in for Minecraft's VaultSharedData: what a vault shows to clients (nothing the plain world tracks).
package net.minecraft.world.level.block.entity.vault;

public class VaultSharedData {
}
