// Stand-in for Minecraft's UsedEnderEyeTrigger: an advancement trigger; nothing observes advancements.
package net.minecraft.advancements.criterion;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class UsedEnderEyeTrigger {
    public void trigger(ServerPlayer player, BlockPos value) {
    }
}
