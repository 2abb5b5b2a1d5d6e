// Stand-in for Minecraft's FireworkRocketEntity: a rocket that flies for its lifetime and bursts, hurting living entities within 5 blocks.
package net.minecraft.world.entity.projectile;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class FireworkRocketEntity extends Projectile implements ItemSupplier {
    private static final EntityDataAccessor<ItemStack> DATA_ID_FIREWORKS_ITEM = SynchedEntityData.defineId(FireworkRocketEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Boolean> DATA_SHOT_AT_ANGLE = SynchedEntityData.defineId(FireworkRocketEntity.class, EntityDataSerializers.BOOLEAN);
    private int life;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        entityData.set(DATA_ID_FIREWORKS_ITEM, stack.copy());
        Fireworks fireworks = stack.get(DataComponents.FIREWORKS);
        int flight = 1 + (fireworks == null ? 0 : fireworks.flightDuration());
        setDeltaMovement(random.triangle(0.0, 0.002297), 0.05, random.triangle(0.0, 0.002297));
        lifetime = 10 * flight + random.nextInt(6) + random.nextInt(7);
    }

    public FireworkRocketEntity(Level level, @Nullable Entity shooter, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack);
        setOwner(shooter);
    }

    public FireworkRocketEntity(Level level, ItemStack stack, double x, double y, double z, boolean shotAtAngle) {
        this(level, x, y, z, stack);
        entityData.set(DATA_SHOT_AT_ANGLE, shotAtAngle);
    }

    public FireworkRocketEntity(Level level, ItemStack stack, @Nullable Entity shooter, double x, double y, double z, boolean shotAtAngle) {
        this(level, stack, x, y, z, shotAtAngle);
        setOwner(shooter);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ID_FIREWORKS_ITEM, new ItemStack(Items.FIREWORK_ROCKET));
        builder.define(DATA_SHOT_AT_ANGLE, false);
    }

    @Override public ItemStack getItem() { return entityData.get(DATA_ID_FIREWORKS_ITEM); }
    public boolean isShotAtAngle() { return entityData.get(DATA_SHOT_AT_ANGLE); }

    // Rockets shot upright speed up sideways and climb; rockets shot at an angle keep their motion.
    @Override
    public void tick() {
        super.tick();
        // Minecraft uses 1.0 instead of 1.15 sideways while the rocket collides horizontally; this
        // stub always speeds it up.
        if (!isShotAtAngle()) setDeltaMovement(getDeltaMovement().multiply(1.15, 1.0, 1.15).add(0.0, 0.04, 0.0));
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        move(MoverType.SELF, getDeltaMovement());
        if (!noPhysics && hit.getType() != HitResult.Type.MISS && isAlive()) {
            hitTargetOrDeflectSelf(hit);
            needsSync = true;
        }
        updateRotation();
        life++;
        if (level() instanceof ServerLevel level && life > lifetime && !isRemoved()) explode(level);
    }

    private void explode(ServerLevel level) {
        level.broadcastEntityEvent(this, (byte) 17);
        // Minecraft also emits an explode game event here.
        dealExplosionDamage(level);
        discard();
    }

    // 5 + 2 per explosion at the centre, falling off to 0 at 5 blocks.
    private void dealExplosionDamage(ServerLevel level) {
        Fireworks fireworks = getItem().get(DataComponents.FIREWORKS);
        List<FireworkExplosion> explosions = fireworks == null ? List.of() : fireworks.explosions();
        if (explosions.isEmpty()) return;
        float damage = 5.0F + explosions.size() * 2;
        DamageSource source = damageSources().explosion(this, getOwner());
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(5.0))) {
            // No line-of-sight clip is made, so blocks between the rocket and an entity do not
            // shield it, unlike Minecraft, which only hurts entities it can reach unobstructed.
            if (distanceToSqr(living) <= 25.0) living.hurtServer(level, source, damage * (float) Math.sqrt((5.0 - distanceTo(living)) / 5.0));
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level() instanceof ServerLevel level) explode(level);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        Fireworks fireworks = getItem().get(DataComponents.FIREWORKS);
        if (level() instanceof ServerLevel level && fireworks != null && !fireworks.explosions().isEmpty()) explode(level);
        super.onHitBlock(hit);
    }
}
