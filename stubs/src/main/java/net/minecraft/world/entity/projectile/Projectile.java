// Stand-in for Minecraft's Projectile: owner, shooting, leaving the owner, hit dispatch, rotation from motion.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;
    private boolean leftOwnerChecked;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    // The owner while it is in the level, found again by UUID after loading.
    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel level) {
            cachedOwner = level.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public boolean ownedBy(Entity entity) { return ownerUUID != null && entity.getUUID().equals(ownerUUID); }

    @Override
    public void tick() {
        if (!hasBeenShot) {
            gameEvent(GameEvent.PROJECTILE_SHOOT, getOwner());
            hasBeenShot = true;
        }
        checkLeftOwner();
        super.tick();
        leftOwnerChecked = false;
    }

    protected void checkLeftOwner() {
        if (!leftOwner && !leftOwnerChecked) {
            leftOwner = isOutsideOwnerCollisionRange();
            leftOwnerChecked = true;
        }
    }

    private boolean isOutsideOwnerCollisionRange() {
        Entity owner = getOwner();
        if (owner == null) return true;
        AABB box = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
        Entity root = owner.getRootVehicle();
        if (root.isPickable() && box.intersects(root.getBoundingBox())) return false;
        // Only direct passengers of the root vehicle are checked, whereas Minecraft also checks
        // passengers of passengers.
        for (Entity passenger : root.getPassengers()) if (passenger.isPickable() && box.intersects(passenger.getBoundingBox())) return false;
        return true;
    }

    // Direction normalised, a small triangular spread by inaccuracy, scaled by velocity; rotation follows.
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 movement = new Vec3(x, y, z).normalize()
                .add(random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy))
                .scale(velocity);
        setDeltaMovement(movement);
        needsSync = true;
        setYRot((float) (Mth.atan2(movement.x, movement.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(movement.y, movement.horizontalDistance()) * Mth.RAD_TO_DEG));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public static <T extends Projectile> T spawnProjectile(T projectile, ServerLevel level, ItemStack stack, Consumer<T> adapter) {
        // The stack is ignored, whereas Minecraft applies the weapon's enchantment effects to the
        // newly spawned projectile.
        adapter.accept(projectile);
        level.addFreshEntity(projectile);
        return projectile;
    }

    protected ProjectileDeflection hitTargetOrDeflectSelf(HitResult hit) {
        // Every hit goes straight to onHit with no deflection, whereas Minecraft lets a hit entity
        // deflect the projectile and fires the impact event first.
        onHit(hit);
        return ProjectileDeflection.NONE;
    }

    protected void onHit(HitResult hit) {
        if (hit.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) hit);
            level().gameEvent(GameEvent.PROJECTILE_LAND, hit.getLocation(), GameEvent.Context.of(this, null));
        } else if (hit.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hit;
            onHitBlock(blockHit);
            BlockPos pos = blockHit.getBlockPos();
            level().gameEvent(GameEvent.PROJECTILE_LAND, pos, GameEvent.Context.of(this, level().getBlockState(pos)));
        }
    }

    protected void onHitEntity(EntityHitResult hit) {}

    // Blocks react to projectile hits only in the mod's own code here.
    protected void onHitBlock(BlockHitResult hit) {}

    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile()) return false;
        Entity owner = getOwner();
        return owner == null || leftOwner || !owner.isPassengerOfSameVehicle(target);
    }

    protected void updateRotation() {
        Vec3 movement = getDeltaMovement();
        setXRot(lerpRotation(xRotO, (float) (Mth.atan2(movement.y, movement.horizontalDistance()) * Mth.RAD_TO_DEG)));
        setYRot(lerpRotation(yRotO, (float) (Mth.atan2(movement.x, movement.z) * Mth.RAD_TO_DEG)));
    }

    protected static float lerpRotation(float from, float to) {
        while (to - from < -180.0F) from -= 360.0F;
        while (to - from >= 180.0F) from += 360.0F;
        return Mth.lerp(0.2F, from, to);
    }

    // A player owner asks the level; other owners need mob griefing; no owner may always.
    @Override
    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        Entity owner = getOwner();
        return owner instanceof Player ? owner.mayInteract(level, pos) : owner == null || EventHooks.canEntityGrief(level, owner);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (ownerUUID != null) output.store("Owner", UUIDUtil.CODEC, ownerUUID);
        output.putBoolean("LeftOwner", leftOwner);
        output.putBoolean("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        ownerUUID = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        cachedOwner = null;
        leftOwner = input.getBooleanOr("LeftOwner", false);
        hasBeenShot = input.getBooleanOr("HasBeenShot", false);
    }
}
