// Stand-in for Minecraft's SmallFireball: sets what it hits on fire (5 damage) and lights the block face it hits.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * This stub extends AbstractHurtingProjectile directly and keeps its own item data, unlike the
 * game, where SmallFireball extends Fireball and Fireball holds that item.
 */
public class SmallFireball extends AbstractHurtingProjectile implements ItemSupplier {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(SmallFireball.class, EntityDataSerializers.ITEM_STACK);

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }
    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) { super(EntityType.SMALL_FIREBALL, owner, movement, level); }
    public SmallFireball(Level level, double x, double y, double z, Vec3 movement) { super(EntityType.SMALL_FIREBALL, x, y, z, movement, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM_STACK, new ItemStack(Items.FIRE_CHARGE)); }

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM_STACK, stack.copyWithCount(1)); }
    @Override public ItemStack getItem() { return entityData.get(DATA_ITEM_STACK); }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!(level() instanceof ServerLevel level)) return;
        Entity target = hit.getEntity();
        int fireTicks = target.getRemainingFireTicks();
        target.igniteForSeconds(5.0F);
        if (!target.hurtServer(level, damageSources().thrown(this, getOwner()), 5.0F)) target.setRemainingFireTicks(fireTicks);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (!(level() instanceof ServerLevel level)) return;
        Entity owner = getOwner();
        if (owner instanceof Mob && !EventHooks.canEntityGrief(level, owner)) return;
        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        if (level.getBlockState(pos).isAir()) level.setBlock(pos, BaseFireBlock.getState(level, pos), 11);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide()) discard();
    }
}
