// Stand-in for Minecraft's VaultConfig: what key a vault takes.
package net.minecraft.world.level.block.entity.vault;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record VaultConfig(ItemStack keyItem) {
    public static final VaultConfig DEFAULT = new VaultConfig(new ItemStack(Items.TRIAL_KEY));
}
