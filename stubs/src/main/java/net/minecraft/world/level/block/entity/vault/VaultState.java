// Stand-in for Minecraft's VaultState: the phase of a trial vault.
package net.minecraft.world.level.block.entity.vault;

public enum VaultState {
    INACTIVE,
    ACTIVE,
    UNLOCKING,
    EJECTING
}
