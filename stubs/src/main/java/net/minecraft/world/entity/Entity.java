// Stand-in for Minecraft's Entity: position, motion, box, rotation, riding, removal, persistent and synced data, fire, save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    public boolean needsSync;
    public boolean hurtMarked;
    public int invulnerableTime;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private boolean onGround;
    private boolean noGravity;
    private boolean silent;
    private int remainingFireTicks;
    @Nullable private Component customName;
    @Nullable private RemovalReason removalReason;
    private List<Entity> passengers = List.of();
    @Nullable private Entity vehicle;
    @Nullable private CompoundTag persistentData;
    private boolean addedToLevel;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }

    // Position, box and rotation
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double heightFraction) { return position.y + getBbHeight() * heightFraction; }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public BlockPos blockPosition() { return blockPosition; }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    protected AABB makeBoundingBox(Vec3 pos) { return dimensions.makeBoundingBox(pos); }
    protected EntityDimensions getDefaultDimensions() { return type.getDimensions(); }
    /**
     * Here this only resets to the type's size and rebuilds the box; Minecraft's version also uses
     * the current pose, fires NeoForge's size event and can shift the entity so it does not end up
     * inside blocks.
     */
    public void refreshDimensions() {
        dimensions = getDefaultDimensions();
        setBoundingBox(makeBoundingBox(position));
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox(position));
    }
    public void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        BlockPos old = blockPosition;
        blockPosition = BlockPos.containing(x, y, z);
        if (!blockPosition.equals(old)) levelCallback.onMove();
    }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPos();
    }
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        snapTo(x, y, z);
        setOldRot();
    }
    public void setOldPos() { xo = getX(); yo = getY(); zo = getZ(); }
    public void setOldRot() { yRotO = yRot; xRotO = xRot; }
    public void setOldPosAndRot() { setOldPos(); setOldRot(); }
    public Vec3 oldPosition() { return new Vec3(xo, yo, zo); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    /**
     * The partial tick is ignored here, so the vector always uses the current pitch and yaw;
     * Minecraft's Entity interpolates between the previous and current rotation by the partial
     * tick.
     */
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getXRot(), getYRot()); }
    // Horizontal facing from the yaw: 0 is south, 90 west, 180 north, 270 east.
    public Direction getDirection() {
        return new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[Mth.floor(getYRot() / 90.0 + 0.5) & 3];
    }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 getUpVector(float partialTick) { return calculateViewVector(getXRot() - 90.0F, getYRot()); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    // Motion
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 movement) { deltaMovement = movement; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        needsSync = true;
    }
    public void push(Vec3 vector) { push(vector.x, vector.y, vector.z); }
    public Vec3 getKnownMovement() { return deltaMovement; }
    // Movement over the last tick: position minus the position the tick started from.
    public Vec3 getKnownSpeed() { return position.subtract(oldPosition()); }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }
    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) setDeltaMovement(deltaMovement.add(0.0, -gravity, 0.0));
    }
    /**
     * Only the fluid at the block position is checked, on every call; Minecraft's Entity returns a
     * flag updated during its tick from the fluid the whole bounding box touches.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition).is(FluidTags.WATER); }
    /**
     * Empty in this stub, so blocks the entity passes through have no effect, whereas Minecraft's
     * Entity calls the inside-block callbacks of the blocks crossed.
     */
    protected void applyEffectsFromBlocks(Vec3 from, Vec3 to) {}

    // Moves by the vector, stopping at solid (full-cube) blocks axis by axis: Y, then X, then Z.
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        // Every block whose state blocks motion is treated here as a full cube, and the MoverType
        // is ignored; Minecraft collides with collision shapes, entities and the world border,
        // steps up ledges and orders X and Z by size.
        AABB box = getBoundingBox();
        List<AABB> solids = new ArrayList<>();
        AABB swept = box.expandTowards(movement);
        for (int x = Mth.floor(swept.minX); x <= Mth.floor(swept.maxX); x++)
            for (int y = Mth.floor(swept.minY); y <= Mth.floor(swept.maxY); y++)
                for (int z = Mth.floor(swept.minZ); z <= Mth.floor(swept.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).blocksMotion()) solids.add(new AABB(pos));
                }
        double dy = clipAxis(solids, box, movement.y, 1);
        box = box.move(0.0, dy, 0.0);
        double dx = clipAxis(solids, box, movement.x, 0);
        box = box.move(dx, 0.0, 0.0);
        double dz = clipAxis(solids, box, movement.z, 2);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        onGround = verticalCollision && movement.y < 0.0;
        Vec3 d = deltaMovement;
        setDeltaMovement(dx != movement.x ? 0.0 : d.x, dy != movement.y ? 0.0 : d.y, dz != movement.z ? 0.0 : d.z);
    }

    private static double clipAxis(List<AABB> solids, AABB box, double amount, int axis) {
        for (AABB s : solids) {
            double[] b = {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ};
            double[] o = {s.minX, s.minY, s.minZ, s.maxX, s.maxY, s.maxZ};
            boolean overlaps = true;
            for (int a = 0; a < 3; a++) if (a != axis && (b[a + 3] <= o[a] + 1.0E-7 || b[a] >= o[a + 3] - 1.0E-7)) overlaps = false;
            if (!overlaps) continue;
            if (amount > 0.0 && b[axis + 3] <= o[axis] + 1.0E-7) amount = Math.min(amount, o[axis] - b[axis + 3]);
            else if (amount < 0.0 && b[axis] >= o[axis + 3] - 1.0E-7) amount = Math.max(amount, o[axis + 3] - b[axis]);
        }
        return amount;
    }

    // Ticking
    public void tick() { baseTick(); }
    /**
     * Only counts fire down here; Minecraft's baseTick also deals fire damage, handles water and
     * lava contact, portals and falling out of the world.
     */
    public void baseTick() {
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // Fire
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) setRemainingFireTicks(ticks); }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    // Name, sound, flags
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public boolean mayInteract(ServerLevel level, BlockPos pos) { return true; }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isAlive() { return !isRemoved(); }

    // Damage and interaction
    public final boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public void handleEntityEvent(byte id) {}
    public void gameEvent(Holder<GameEvent> event) { gameEvent(event, this); }
    public void gameEvent(Holder<GameEvent> event, @Nullable Entity source) { level.gameEvent(source, event, position); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void playerTouch(Player player) {}
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        igniteForSeconds(8.0F);
        hurtServer(level, damageSources().lightningBolt(), 5.0F);
    }
    @Nullable public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // Removal
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        getPassengers().forEach(Entity::stopRiding);
        levelCallback.onRemove(reason);
        levelCallback = EntityInLevelCallback.NULL;
    }
    public void setLevelCallback(EntityInLevelCallback callback) { levelCallback = callback; }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }

    // Riding
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }
    /**
     * The sendEventAndTriggers argument is ignored here; in Minecraft it decides whether the mount
     * game event is sent, and NeoForge also posts a mount event that can cancel riding.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle; v.vehicle != null; v = v.vehicle) if (v.vehicle == this) return false;
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }
    protected boolean canRide(Entity vehicle) { return !isShiftKeyDown(); }
    public boolean isShiftKeyDown() { return false; }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    /**
     * Minecraft's addPassenger throws IllegalStateException when the passenger's vehicle is not
     * this entity, and removePassenger throws when it still is; neither check is made here.
     */
    protected void addPassenger(Entity passenger) {
        List<Entity> list = new ArrayList<>(passengers);
        list.add(passenger);
        passengers = List.copyOf(list);
    }
    protected void removePassenger(Entity passenger) {
        List<Entity> list = new ArrayList<>(passengers);
        list.remove(passenger);
        passengers = List.copyOf(list);
    }
    public void stopRiding() { removeVehicle(); }
    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }
    public List<Entity> getPassengers() { return passengers; }
    @Nullable public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }
    @Nullable public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }
    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }
    // NeoForge wraps a passenger's tick in EntityTickEvent.Pre/Post.
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(this)).isCanceled()) {
            tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(this));
        }
        if (isPassenger()) getVehicle().positionRider(this);
    }
    public final void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }
    protected void positionRider(Entity passenger, MoveFunction callback) {
        if (!hasPassenger(passenger)) return;
        Vec3 at = position.add(getPassengerAttachmentPoint(passenger, dimensions, 1.0F));
        Vec3 offset = passenger.getVehicleAttachmentPoint(this);
        callback.accept(passenger, at.x - offset.x, at.y - offset.y, at.z - offset.z);
    }
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) { return Vec3.ZERO; }
    public boolean shouldRiderSit() { return true; }

    // NeoForge additions
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public boolean isAddedToLevel() { return addedToLevel; }
    public void onAddedToLevel() { addedToLevel = true; }
    public void onRemovedFromLevel() { addedToLevel = false; }

    // Save and load
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Vec3.CODEC, position);
        output.store("Motion", Vec3.CODEC, deltaMovement);
        // Rotation is written here as separate YRot and XRot doubles, where Minecraft stores one
        // Rotation list, and the custom name, air, fall distance and passengers are not saved.
        output.putDouble("YRot", yRot);
        output.putDouble("XRot", xRot);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Silent", silent);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        if (persistentData != null) output.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        addAdditionalSaveData(output);
    }
    public void load(ValueInput input) {
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        Vec3 pos = input.read("Pos", Vec3.CODEC).orElse(Vec3.ZERO);
        setDeltaMovement(input.read("Motion", Vec3.CODEC).orElse(Vec3.ZERO));
        setYRot((float) input.getDoubleOr("YRot", 0.0));
        setXRot((float) input.getDoubleOr("XRot", 0.0));
        snapTo(pos);
        setOldRot();
        remainingFireTicks = input.getIntOr("Fire", 0);
        onGround = input.getBooleanOr("OnGround", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        silent = input.getBooleanOr("Silent", false);
        persistentData = input.read("NeoForgeData", CompoundTag.CODEC).orElse(null);
        readAdditionalSaveData(input);
    }
    protected void addAdditionalSaveData(ValueOutput output) {}
    protected void readAdditionalSaveData(ValueInput input) {}

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + id + " at " + position + "]"; }
}
