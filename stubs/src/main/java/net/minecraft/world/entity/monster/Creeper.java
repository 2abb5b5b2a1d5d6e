// Stand-in for Minecraft's Creeper: ignition fuse (30 ticks), lightning charge, explosion (radius 3, doubled when powered).
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private final int maxSwell = 30;
    private final int explosionRadius = 3;
    private boolean powered;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public boolean isPowered() { return powered; }
    public boolean isIgnited() { return ignited; }
    public void ignite() { ignited = true; }

    @Override
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        super.thunderHit(level, lightning);
        powered = true;
    }

    @Override
    public void tick() {
        // Only ignition swells it here and it never shrinks; Minecraft also swells near its target
        // and shrinks back when it leaves.
        if (isAlive() && ignited && ++swell >= maxSwell) {
            swell = maxSwell;
            explodeCreeper();
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (level() instanceof ServerLevel level) {
            dead = true;
            level.explode(this, getX(), getY(), getZ(), explosionRadius * (powered ? 2.0F : 1.0F), false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
