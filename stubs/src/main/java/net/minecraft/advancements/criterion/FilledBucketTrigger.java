// Stand-in for Minecraft's FilledBucketTrigger: an advancement trigger; nothing observes advancements.
package net.minecraft.advancements.criterion;

import net.minecraft.world.item.ItemStack;
import net.minecraft.server.level.ServerPlayer;

public class FilledBucketTrigger {
    public void trigger(ServerPlayer player, ItemStack value) {
    }
}
