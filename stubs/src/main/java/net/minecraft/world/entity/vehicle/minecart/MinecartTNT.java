// Stand-in for Minecraft's MinecartTNT: a cart carrying TNT that explodes harder the faster it went.
package net.minecraft.world.entity.vehicle.minecart;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartTNT extends AbstractMinecart {
    public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) { super(type, level); }

    // Power 4 plus up to 1.5 times the speed (speed capped at 5).
    private void explode(@Nullable DamageSource source, double velocitySquared) {
        if (level() instanceof ServerLevel level) {
            double speed = Math.min(Math.sqrt(velocitySquared), 5.0);
            level.explode(this, source, null, getX(), getY(), getZ(), (float) (4.0 + random.nextDouble() * 1.5 * speed), false, Level.ExplosionInteraction.TNT);
            discard();
        }
    }
}
