// Stand-in for Minecraft's ThrownEnderpearl: on impact its living owner is moved to the impact point.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) { super(type, level); }
    public ThrownEnderpearl(Level level, LivingEntity owner, ItemStack stack) { super(EntityType.ENDER_PEARL, owner, level, stack); }

    @Override protected Item getDefaultItem() { return Items.ENDER_PEARL; }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        hit.getEntity().hurt(damageSources().thrown(this, getOwner()), 0.0F);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide() && !isRemoved()) {
            Entity owner = getOwner();
            if (owner instanceof LivingEntity living && living.isAlive() && owner.level() == level()) {
                if (owner.isPassenger()) owner.stopRiding();
                // Here the pearl only moves its owner, unlike the real pearl, which also deals 5
                // damage to a player it teleports and can spawn an endermite.
                owner.snapTo(getX(), getY(), getZ());
            }
            discard();
        }
    }
}
