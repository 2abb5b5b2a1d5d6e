// Stand-in for Minecraft's Warden: its darkness pulse on nearby players.
package net.minecraft.world.entity.monster.warden;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Warden extends Monster {
    public Warden(EntityType<? extends Warden> type, Level level) { super(type, level); }

    // Darkness (260 ticks) for survival and adventure players within the radius.
    public static void applyDarknessAround(ServerLevel level, Vec3 pos, @Nullable Entity source, int radius) {
        AABB box = AABB.ofSize(pos, radius * 2.0, radius * 2.0, radius * 2.0);
        // Unlike Minecraft, players allied to the source, or whose darkness still has long to run,
        // are not skipped here.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, box, p -> p.position().closerThan(pos, radius) && !p.isCreative() && !p.isSpectator())) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 260, 0, false, false), source);
        }
    }
}
