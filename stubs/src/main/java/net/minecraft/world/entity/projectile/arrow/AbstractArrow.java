// Stand-in for Minecraft's AbstractArrow: arrow flight with hits, sticking in blocks, damage by speed, pickup rules.
package net.minecraft.world.entity.projectile.arrow;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    protected int inGroundTime;
    private boolean inGround;
    @Nullable private BlockPos inBlock;
    private boolean noPhysics;
    private boolean critArrow;
    private int life;
    /**
     * Base damage is fixed at 2 and has no setter in this stub, unlike the real class, where
     * setBaseDamage can change it.
     */
    private final double baseDamage = 2.0;
    @Nullable private SoundEvent soundEvent;
    private ItemStack pickupItemStack;
    @Nullable private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
    }

    protected abstract ItemStack getDefaultPickupItem();

    // A player's shot can be picked up again, in creative only when the player has infinite materials; a rule already set stays.
    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player player && pickup == Pickup.DISALLOWED) pickup = player.hasInfiniteMaterials() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    public void setSoundEvent(@Nullable SoundEvent soundEvent) { this.soundEvent = soundEvent; }
    public void setCritArrow(boolean critArrow) { this.critArrow = critArrow; }
    public void setNoPhysics(boolean noPhysics) { this.noPhysics = noPhysics; }
    public boolean isNoPhysics() { return noPhysics; }
    public ItemStack getPickupItem() { return pickupItemStack.copy(); }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    @Override protected double getDefaultGravity() { return 0.05; }
    protected float getWaterInertia() { return 0.6F; }

    @Override
    public void tick() {
        super.tick();
        if (shakeTime > 0) shakeTime--;
        boolean physics = !isNoPhysics();
        if (inGround && physics) {
            if (inBlock != null && !level().getBlockState(inBlock).blocksMotion()) {
                inGround = false;
                setDeltaMovement(getDeltaMovement().multiply(random.nextFloat() * 0.2F, random.nextFloat() * 0.2F, random.nextFloat() * 0.2F));
                life = 0;
            } else {
                inGroundTime++;
                if (!level().isClientSide()) tickDespawn();
                return;
            }
        }
        inGroundTime = 0;
        HitResult hit = physics ? ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity) : null;
        if (hit != null && hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            setPos(hit.getLocation());
            hitTargetOrDeflectSelf(hit);
            needsSync = true;
        } else {
            setPos(position().add(getDeltaMovement()));
        }
        if (isRemoved() || inGround) return;
        updateRotation();
        setDeltaMovement(getDeltaMovement().scale(isInWater() ? getWaterInertia() : 0.99F));
        if (physics) applyGravity();
    }

    protected void tickDespawn() {
        if (++life >= 1200) discard();
    }

    // Damage grows with speed (doubled-ish when critical); the arrow is used up on a hit, or bounces back when refused.
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        Entity owner = getOwner();
        DamageSource source = damageSources().thrown(this, owner == null ? this : owner);
        double damage = baseDamage;
        if (firedFromWeapon != null && level() instanceof ServerLevel level) damage = EnchantmentHelper.modifyDamage(level, firedFromWeapon, target, source, (float) damage);
        int amount = Mth.ceil(Mth.clamp(getDeltaMovement().length() * damage, 0.0, Integer.MAX_VALUE));
        if (critArrow) amount = (int) Math.min(random.nextInt(amount / 2 + 2) + (long) amount, Integer.MAX_VALUE);
        // Endermen are set on fire here too, unlike the real class, which does not ignite an
        // enderman hit by a burning arrow.
        if (isOnFire()) target.igniteForSeconds(5.0F);
        if (target.hurt(source, amount)) {
            if (target instanceof LivingEntity living) doPostHurtEffects(living);
            if (soundEvent != null) playSound(soundEvent, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
            // Here every successful hit removes the arrow, unlike the real class, where an arrow
            // with piercing keeps flying through its targets.
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            if (level() instanceof ServerLevel level && getDeltaMovement().lengthSqr() < 1.0E-7) {
                if (pickup == Pickup.ALLOWED) spawnAtLocation(level, getPickupItem(), 0.1F);
                discard();
            }
        }
    }

    protected void doPostHurtEffects(LivingEntity target) {}

    // Sticks just outside the hit face.
    @Override
    protected void onHitBlock(BlockHitResult hit) {
        inBlock = hit.getBlockPos();
        super.onHitBlock(hit);
        Vec3 movement = getDeltaMovement();
        setPos(position().subtract(new Vec3(Math.signum(movement.x), Math.signum(movement.y), Math.signum(movement.z)).scale(0.05)));
        setDeltaMovement(Vec3.ZERO);
        if (soundEvent != null) playSound(soundEvent, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
        inGround = true;
        shakeTime = 7;
        setCritArrow(false);
    }

    @Override
    public void playerTouch(Player player) {
        if (!level().isClientSide() && (inGround || isNoPhysics()) && shakeTime <= 0 && tryPickup(player)) {
            player.take(this, 1);
            discard();
        }
    }

    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            default -> false;
        };
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
