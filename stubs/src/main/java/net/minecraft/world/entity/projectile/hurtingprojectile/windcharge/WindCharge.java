// Stand-in for Minecraft's WindCharge: flies straight at its speed and, on a hit, bursts: it pushes the entities near it away and breaks no block.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends AbstractHurtingProjectile {
    private static final double BURST_REACH = 2.4;

    public WindCharge(EntityType<? extends WindCharge> type, Level level) {
        super(type, level);
        accelerationPower = 0.0;
    }

    public WindCharge(Level level, double x, double y, double z, Vec3 movement) {
        this(EntityType.WIND_CHARGE, level);
        snapTo(x, y, z, getYRot(), getXRot());
        setDeltaMovement(movement);
    }

    @Override protected float getInertia() { return 1.0F; }

    // The push fades from 1 at the burst to 0 at its reach.
    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!(level() instanceof ServerLevel level)) return;
        Vec3 center = hit.getLocation();
        for (Entity entity : level.getEntities(this, getBoundingBox().inflate(BURST_REACH), e -> e.position().distanceTo(center) <= BURST_REACH)) {
            Vec3 away = entity.position().subtract(center).normalize().scale(1.0 - entity.position().distanceTo(center) / BURST_REACH);
            entity.push(away.x, away.y, away.z);
        }
        discard();
    }
}
