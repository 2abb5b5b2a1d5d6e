// Stand-in for Minecraft's WitherSkull: hurts what it hits (8 from a living owner, else 5) and bursts in a small explosion.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitherSkull extends AbstractHurtingProjectile {
    private boolean dangerous;

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) { super(type, level); }
    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) { super(EntityType.WITHER_SKULL, owner, movement, level); }

    public boolean isDangerous() { return dangerous; }
    public void setDangerous(boolean dangerous) { this.dangerous = dangerous; }
    @Override protected float getInertia() { return dangerous ? 0.73F : super.getInertia(); }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!(level() instanceof ServerLevel level)) return;
        Entity owner = getOwner();
        // This stub applies no wither effect and no owner healing, unlike the real skull, which
        // applies wither by difficulty and heals its owner when the hit kills.
        if (owner instanceof LivingEntity) hit.getEntity().hurtServer(level, damageSources().thrown(this, owner), 8.0F);
        else hit.getEntity().hurtServer(level, damageSources().magic(), 5.0F);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level() instanceof ServerLevel level) {
            level.explode(this, getX(), getY(), getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
