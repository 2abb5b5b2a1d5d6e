// Stand-in for Minecraft's ThrownTrident: 8 damage on a hit, loyalty return toward the owner once it has dealt damage.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownTrident extends AbstractArrow {
    /**
     * Loyalty is a plain field that only a server level sets, unlike the real class, which syncs
     * it through entity data so client copies also know it.
     */
    private int loyalty;
    private boolean dealtDamage;
    public int clientSideReturnTridentTickCount;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        super(EntityType.TRIDENT, owner, level, stack, null);
        loyalty = loyaltyOf(stack);
    }

    public ThrownTrident(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.TRIDENT, x, y, z, level, stack, stack);
        loyalty = loyaltyOf(stack);
    }

    private int loyaltyOf(ItemStack stack) {
        return level() instanceof ServerLevel level ? Mth.clamp((int) EnchantmentHelper.getTridentReturnToOwnerAcceleration(level, stack, this), 0, 127) : 0;
    }

    @Override protected ItemStack getDefaultPickupItem() { return new ItemStack(Items.TRIDENT); }
    @Override protected float getWaterInertia() { return 0.99F; }

    @Override
    public void tick() {
        if (inGroundTime > 4) dealtDamage = true;
        Entity owner = getOwner();
        if (loyalty > 0 && (dealtDamage || isNoPhysics()) && owner != null) {
            if (!owner.isAlive() || owner.isSpectator()) {
                if (level() instanceof ServerLevel level && pickup == Pickup.ALLOWED) spawnAtLocation(level, getPickupItem(), 0.1F);
                discard();
            } else {
                setNoPhysics(true);
                Vec3 toOwner = owner.getEyePosition().subtract(position());
                setPosRaw(getX(), getY() + toOwner.y * 0.015 * loyalty, getZ());
                setDeltaMovement(getDeltaMovement().scale(0.95).add(toOwner.normalize().scale(0.05 * loyalty)));
                clientSideReturnTridentTickCount++;
            }
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        Entity owner = getOwner();
        DamageSource source = damageSources().thrown(this, owner == null ? this : owner);
        float damage = 8.0F;
        if (level() instanceof ServerLevel level) damage = EnchantmentHelper.modifyDamage(level, getPickupItemStackOrigin(), target, source, damage);
        dealtDamage = true;
        if (target.hurt(source, damage) && target instanceof LivingEntity living) doPostHurtEffects(living);
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }

    @Override
    protected boolean tryPickup(Player player) {
        return super.tryPickup(player) || isNoPhysics() && ownedBy(player) && player.getInventory().add(getPickupItem());
    }

    @Override
    protected void tickDespawn() {
        if (pickup != Pickup.ALLOWED || loyalty <= 0) super.tickDespawn();
    }
}
