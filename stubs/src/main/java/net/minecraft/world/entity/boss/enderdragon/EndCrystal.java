// Stand-in for Minecraft's EndCrystal: destroyed by any damage, exploding (power 6) unless the damage was an explosion.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    private boolean showBottom = true;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) { super(type, level); }

    public EndCrystal(Level level, double x, double y, double z) {
        this(EntityType.END_CRYSTAL, level);
        setPos(x, y, z);
    }

    public void setShowBottom(boolean showBottom) { this.showBottom = showBottom; }
    @Override public boolean isPickable() { return true; }

    @Override
    public final boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getEntity() instanceof EnderDragon) return false;
        if (!isRemoved()) {
            // Minecraft also reports the destroyed crystal to the dragon fight; this stub does
            // not.
            remove(RemovalReason.KILLED);
            if (!source.is(DamageTypeTags.IS_EXPLOSION)) level.explode(this, getX(), getY(), getZ(), 6.0F, false, Level.ExplosionInteraction.BLOCK);
        }
        return true;
    }
}
