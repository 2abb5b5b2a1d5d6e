// Stand-in for Minecraft's LightningBolt: strikes the entities around it on its first tick, then fades after a few ticks.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean struck;
    @Nullable private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setCause(@Nullable ServerPlayer cause) { this.cause = cause; }
    @Nullable public ServerPlayer getCause() { return cause; }

    @Override
    public void tick() {
        super.tick();
        // Strikes only once; Minecraft's bolt strikes on each tick it lives and also sets fire.
        if (!struck && level() instanceof ServerLevel level) {
            struck = true;
            AABB area = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 9.0, getZ() + 3.0);
            for (Entity entity : level.getEntities(this, area, Entity::isAlive)) entity.thunderHit(level, this);
        }
        if (--life < 0) discard();
    }
}
