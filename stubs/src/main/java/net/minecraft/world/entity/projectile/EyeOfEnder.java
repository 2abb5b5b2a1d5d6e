// Stand-in for Minecraft's EyeOfEnder: flies toward its signalled target for 80 ticks, then drops its item or shatters.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EyeOfEnder extends Entity implements ItemSupplier {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(EyeOfEnder.class, EntityDataSerializers.ITEM_STACK);
    private Vec3 target = Vec3.ZERO;
    private int life;
    private boolean surviveAfterDeath;

    public EyeOfEnder(EntityType<? extends EyeOfEnder> type, Level level) { super(type, level); }

    public EyeOfEnder(Level level, double x, double y, double z) {
        this(EntityType.EYE_OF_ENDER, level);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM_STACK, new ItemStack(Items.ENDER_EYE)); }

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM_STACK, stack.copyWithCount(1)); }
    @Override public ItemStack getItem() { return entityData.get(DATA_ITEM_STACK); }

    // A target further than 12 blocks away is replaced by a point 12 blocks toward it and 8 up.
    public void signalTo(Vec3 target) {
        Vec3 delta = target.subtract(position());
        double horizontal = delta.horizontalDistance();
        this.target = horizontal > 12.0 ? position().add(delta.x / horizontal * 12.0, 8.0, delta.z / horizontal * 12.0) : target;
        life = 0;
        surviveAfterDeath = random.nextInt(5) > 0;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 movement = getDeltaMovement();
        setPos(position().add(movement));
        if (level().isClientSide()) return;
        Vec3 horizontal = new Vec3(target.x - getX(), 0.0, target.z - getZ());
        double distance = horizontal.length();
        double speed = Mth.lerp(0.0025, movement.horizontalDistance(), distance);
        double vy = movement.y;
        if (distance < 1.0) {
            speed *= 0.8;
            vy *= 0.8;
        }
        double up = getY() - movement.y < target.y ? 1.0 : -1.0;
        setDeltaMovement(distance < 1.0E-7 ? new Vec3(0.0, vy, 0.0) : horizontal.scale(speed / distance).add(0.0, vy + (up - vy) * 0.015, 0.0));
        if (++life > 80) {
            discard();
            // When it does not survive, Minecraft plays the shatter level event; this stub only
            // discards the eye.
            if (surviveAfterDeath) level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), getItem()));
        }
    }
}
