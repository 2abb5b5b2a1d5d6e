// Stand-in for NeoForge's IShearable: entities (and blocks) that shears can act on.
package net.neoforged.neoforge.common;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IShearable {
    boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos);
}
