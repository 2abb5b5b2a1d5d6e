/*
 * Flies an item shot from a weapon as a server-driven projectile entity, which may also carry a
 * real entity such as a mob, primed TNT, trident, end crystal, minecart or vanilla projectile as
 * its passenger. Each server tick first launches or checks the passenger, then enforces the
 * lifetime and post-guidance timeouts, then runs one movement mode: returning shield, guided or
 * ballistic. Every movement segment goes through travelCollisionPath, which sweeps for entity hits
 * and item-specific block hits and hands each hit to onHit. onHit picks a resolver from the item
 * and passenger, and the resolver discards, bounces, releases or lets the carrier pierce on.
 * Clients only replay motion from the synced guided flag and tick delta, while the item, shield
 * state and shot group are also synced and all of it is saved and reloaded.
 */
package com.valvavio.qianhongintuitive.entity;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;
import com.valvavio.qianhongintuitive.ammo.BlockImpactDamage;
import com.valvavio.qianhongintuitive.ammo.CreativeSpearTerminalPolicy;
import com.valvavio.qianhongintuitive.ammo.DynamicProjectileBehaviors;
import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.ammo.PhysicalItemImpactDamage;
import com.valvavio.qianhongintuitive.ammo.StringFlightPolicy;
import com.valvavio.qianhongintuitive.ammo.TridentProjectileSemantics;
import com.valvavio.qianhongintuitive.ammo.special.ColorMusicLecternAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.FishingRodGrappleManager;
import com.valvavio.qianhongintuitive.ammo.special.InkSacBouncePolicy;
import com.valvavio.qianhongintuitive.ammo.special.SlimeBallAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SlimeBlockAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSounds;
import com.valvavio.qianhongintuitive.mixin.CreeperInvoker;
import com.valvavio.qianhongintuitive.mixin.FireworkRocketEntityInvoker;
import com.valvavio.qianhongintuitive.mixin.MinecartTntInvoker;
import com.valvavio.qianhongintuitive.mixin.PrimedTntInvoker;
import com.valvavio.qianhongintuitive.mixin.ProjectileInvoker;
import com.valvavio.qianhongintuitive.mixin.ThrownTridentAccessor;
import com.valvavio.qianhongintuitive.trajectory.TrailSampling;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SignApplicator;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The synced item decides nearly all behaviour. The protected hooks (beforePayloadMaterialization,
 * initializeGuidedShot, guidedServerTick, beforeGuidedTravel, beforePostGuidanceTravel) let a
 * subclass add steering, while this class keeps collision, impact and payload handling. By default
 * a guided shot is refused and any guidance is released on its first guided tick.
 */
public class IntuitiveProjectile extends Projectile implements ItemSupplier {
    /**
     * Synced so clients render the same item; setItem always stores a single-count copy, and the
     * arrow default only shows until an item is set.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(IntuitiveProjectile.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Clients read this flag in clientTick and positionRider to choose between the synced guided
     * tick delta and the ordinary delta movement.
     */
    private static final EntityDataAccessor<Boolean> DATA_GUIDED = SynchedEntityData.defineId(IntuitiveProjectile.class, EntityDataSerializers.BOOLEAN);
    /**
     * While true, canHitEntity rejects every entity and tick routes movement to
     * returningShieldServerTick instead of guided or ballistic flight.
     */
    private static final EntityDataAccessor<Boolean> DATA_RETURNING_SHIELD = SynchedEntityData.defineId(IntuitiveProjectile.class, EntityDataSerializers.BOOLEAN);
    /**
     * Stored as a UUID string; the empty default means "unset", and getShotGroupId replaces an
     * empty or unparsable value with a fresh random id.
     */
    private static final EntityDataAccessor<String> DATA_SHOT_GROUP = SynchedEntityData.defineId(IntuitiveProjectile.class, EntityDataSerializers.STRING);
    /**
     * Per-tick guided movement published by the server after each guided step, stored as floats,
     * so clients see a rounded copy of the server's vector.
     */
    private static final EntityDataAccessor<Vector3fc> DATA_GUIDED_TICK_DELTA = SynchedEntityData.defineId(IntuitiveProjectile.class, EntityDataSerializers.VECTOR3);
    /**
     * Age limit in ticks that applies in every movement mode; past it the server drops the
     * recoverable payload and removes the carrier.
     */
    private static final int MAX_LIFETIME = 1200;
    /**
     * Once postGuidanceTicks reaches this after guidance ends, or during a shield return, the
     * carrier is dropped and removed.
     */
    private static final int MAX_POST_GUIDANCE_TICKS = 400;
    /**
     * A returning shield cannot be caught during its first 3 return ticks, so a shield that
     * bounces right beside its owner still flies briefly before pickup.
     */
    private static final int MIN_SHIELD_RETURN_TICKS = 3;
    /**
     * Caps trail particle samples per game tick for this carrier, shared across every segment
     * travelled in that tick.
     */
    private static final int MAX_TRAIL_SAMPLES_PER_TICK = 64;
    private static final int DEFAULT_TRAIL_SAMPLES_PER_BLOCK = 16;

    /**
     * Private copy of the shooting weapon; an empty stack is passed to the impact handler as null.
     */
    private ItemStack weapon = ItemStack.EMPTY;
    /**
     * Kept at 1 or more by every writer, so trail sampling never gets a zero density.
     */
    private int displaySamplesPerBlock = DEFAULT_TRAIL_SAMPLES_PER_BLOCK;
    /** Owner momentum captured when a wind charge is shot and added to its launch velocity. */
    private Vec3 inheritedMomentum = Vec3.ZERO;
    /**
     * Set once a passenger has ridden or a launch succeeded; after that, losing the passenger ends
     * the carrier and dropRecoverablePayload releases the passenger instead of dropping the item.
     */
    private boolean entityPayloadMaterialized;
    /**
     * Only passed on when the real entity payload is launched, and saved with the rest of the
     * state.
     */
    private boolean critical;
    /**
     * -1 means no timeout is running; guidance release and bounces set it to 0, then ballistic
     * ticks and shield-return ticks count it up towards MAX_POST_GUIDANCE_TICKS.
     */
    private int postGuidanceTicks = -1;
    /**
     * Game tick of the last emitTrail call; the Long.MIN_VALUE start makes the first call reset
     * the per-tick sample counter.
     */
    private long trailGameTime = Long.MIN_VALUE;
    private int trailSamplesThisTick;
    /**
     * Distance travelled since the last trail sample, carried between segments and ticks so sample
     * spacing stays even across them.
     */
    private double trailDistanceSinceSample;
    /**
     * NaN means no override; inside travelCollisionPath it holds the whole segment's speed so
     * impactSpeed does not shrink as the remaining vector gets shorter.
     */
    private double collisionPathImpactSpeed = Double.NaN;
    /**
     * Entities already pierced by this carrier; canHitEntity skips them and continuesThroughImpact
     * lets the sweep go on after hitting them.
     */
    private final Set<UUID> piercedEntities = new HashSet<>();
    /**
     * Path length flown with a flying spawn-egg passenger; the passenger is released at about 16
     * blocks and only hurts a hit target within 16.
     */
    private double flyingPassengerDistance;
    @Nullable
    private Vec3 lastFlyingPassengerPoint;
    private boolean passengerPhysicsInitialized;
    /**
     * Ticks a chicken spawn-egg passenger has been slowed; at 12 it is released and the carrier
     * removed.
     */
    private int chickenControlTicks;
    /**
     * Slime spawn-egg passenger bounces; the twelfth ends the ride.
     */
    private int slimeBounceCount;
    /**
     * Shared by slime ball globs and slime block bounces, and clamped to 0..2 when loaded.
     */
    private int slimeBallBounceCount;
    /**
     * Ink bounces done; onHit only tries a bounce while this is below 1.
     */
    private int inkSacBounceCount;
    /**
     * Set by onHit only when the handler asked to keep guidance after a block hit;
     * travelCollisionPath clears it before each dispatch and reads it to decide whether to go on.
     */
    private boolean continueThroughLastBlockImpact;
    /**
     * Only read and written through its accessors here and saved; it defaults to true, also when
     * the saved value is missing.
     */
    private boolean primaryDischargeProjectile = true;

    /**
     * Used for entity-type creation, for example when loading; the random group gives every
     * instance a valid id, which the shooter constructor and readAdditionalSaveData replace.
     */
    public IntuitiveProjectile(EntityType<? extends IntuitiveProjectile> type, Level level) {
        super(type, level);
        setShotGroupId(UUID.randomUUID());
    }

    /**
     * Shorthand for a non-critical shot with the default trail density of 16 samples per block.
     */
    public IntuitiveProjectile(EntityType<? extends IntuitiveProjectile> type, Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammunition) {
        this(type, level, shooter, weapon, ammunition, false, DEFAULT_TRAIL_SAMPLES_PER_BLOCK);
    }

    public IntuitiveProjectile(
            EntityType<? extends IntuitiveProjectile> type,
            Level level,
            LivingEntity shooter,
            ItemStack weapon,
            ItemStack ammunition,
            boolean critical,
            int displaySamplesPerBlock
    ) {
        // Starts from the base constructor, so a random shot group exists until the new-carrier
        // group replaces it below.
        this(type, level);
        setOwner(shooter);
        // Spawns at the shooter's horizontal centre, 0.15 blocks below eye height.
        setPos(shooter.getX(), shooter.getEyeY() - 0.15D, shooter.getZ());
        // The item must be set before the spear policy initialises and before setGuided, because
        // ignoresCarrierGravity reads it.
        setItem(ammunition);
        CreativeSpearTerminalPolicy.initialize(this, ammunition, shooter);
        this.weapon = weapon.copy();
        // A density of 0 or below becomes 1.
        this.displaySamplesPerBlock = Math.max(1, displaySamplesPerBlock);
        this.critical = critical;
        setShotGroupId(IntuitiveShotGroups.groupForNewCarrier());
        // Not a guidance change: setGuided also applies item-dependent gravity, so wind charges,
        // shields and the other listed items start without gravity.
        setGuided(false);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults are needed before any constructor body runs; setItem and setShotGroupId
        // overwrite them right away.
        builder.define(DATA_ITEM, Items.ARROW.getDefaultInstance());
        builder.define(DATA_GUIDED, false);
        builder.define(DATA_RETURNING_SHIELD, false);
        builder.define(DATA_SHOT_GROUP, "");
        builder.define(DATA_GUIDED_TICK_DELTA, new Vector3f());
    }

    public void setItem(ItemStack stack) {
        // Count 1 keeps the synced and saved payload a single item whatever stack size the caller
        // passes.
        entityData.set(DATA_ITEM, stack.copyWithCount(1));
    }

    @Override public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public ItemStack getWeapon() { return weapon; }
    public void setPrimaryDischargeProjectile(boolean primary) { primaryDischargeProjectile = primary; }
    public boolean isPrimaryDischargeProjectile() { return primaryDischargeProjectile; }
    public int getCompletedSlimeBallBounces() { return slimeBallBounceCount; }
    public int getCompletedInkSacBounces() { return inkSacBounceCount; }
    /**
     * Intangible items are never dropped back into the world by the recovery and shield paths
     * below.
     */
    public boolean isIntangibleProjectile() { return getItem().has(DataComponents.INTANGIBLE_PROJECTILE); }
    public boolean isGuided() { return entityData.get(DATA_GUIDED); }
    public boolean isReturningShield() { return entityData.get(DATA_RETURNING_SHIELD); }

    /**
     * Parses the synced string; on an empty or malformed value it writes a new random id back, so
     * later calls return that same id.
     */
    public UUID getShotGroupId() {
        String stored = entityData.get(DATA_SHOT_GROUP);
        if (!stored.isEmpty()) {
            try {
                return UUID.fromString(stored);
            } catch (IllegalArgumentException ignored) {
                // A malformed stored id falls back to a fresh group.
            }
        }
        UUID replacement = UUID.randomUUID();
        setShotGroupId(replacement);
        return replacement;
    }

    private void setShotGroupId(UUID shotGroupId) {
        entityData.set(DATA_SHOT_GROUP, shotGroupId.toString());
    }
    /**
     * Gravity is off while guided and also for items that ignore carrier gravity, so dropping
     * guidance only restores gravity for other items.
     */
    protected final void setGuided(boolean guided) {
        entityData.set(DATA_GUIDED, guided);
        setNoGravity(guided || ignoresCarrierGravity());
    }

    /**
     * Picks a direction, tries a subclass guided launch, and otherwise falls back to a plain shot
     * plus any wind-charge momentum.
     */
    @Override
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Captured before super.shoot; it is zero for anything but a wind charge and is also
        // exposed to subclasses through inheritedMomentum().
        inheritedMomentum = windChargeInheritedMomentum();
        Entity owner = getOwner();
        Vec3 suppliedDirection = new Vec3(x, y, z);
        // A zero or near-zero direction (squared length under 1e-10) is replaced by the living
        // owner's view vector.
        if (suppliedDirection.lengthSqr() < 1.0E-10D && owner instanceof LivingEntity shooter) {
            suppliedDirection = shooter.getViewVector(1.0F);
        }
        // The guided path needs a living owner, a usable direction and a subclass that accepts it;
        // the default initializeGuidedShot returns false, so the code falls through.
        if (isGuided() && owner instanceof LivingEntity shooter
                && suppliedDirection.lengthSqr() >= 1.0E-10D
                && initializeGuidedShot(shooter, suppliedDirection.normalize(), velocity, inaccuracy)) {
            return;
        }
        // Clears any guided flag left by a refused attempt so the shot is ballistic.
        setGuided(false);
        super.shoot(suppliedDirection.x, suppliedDirection.y, suppliedDirection.z, velocity, inaccuracy);
        // Added after super.shoot because that call replaces the velocity. Example: launch (0, 0,
        // 1.5) with an airborne owner moving (0.2, 0.1, 0) gives (0.2, 0.1, 1.5).
        if (getItem().is(Items.WIND_CHARGE)) {
            setDeltaMovement(getDeltaMovement().add(inheritedMomentum));
        }
        // Repeats the no-gravity setting in case the base shoot call changed it.
        if (ignoresCarrierGravity()) {
            setNoGravity(true);
        }
    }

    /**
     * Order matters: server payload setup first, then the two timeouts, then one movement mode,
     * then passenger and flight hooks, with every step able to remove the carrier.
     */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            // A subclass returning true skips everything below for this tick, including movement
            // and the lifetime checks.
            if (beforePayloadMaterialization()) {
                return;
            }
            AmmoKind kind = AmmoBehaviors.classify(getItem());
            boolean realEntityPayload = AmmoBehaviors.usesRealEntityPayload(kind);
            Entity passenger = getFirstPassenger();
            // Any passenger counts as materialized, even one that did not come from
            // launchEntityPayload.
            if (passenger != null) {
                entityPayloadMaterialized = true;
            } else if (realEntityPayload && isAddedToLevel() && !entityPayloadMaterialized) {
                Entity launched = AmmoBehaviors.launchEntityPayload(this, getItem(), weapon, critical);
                entityPayloadMaterialized = launched != null;
                // An ender eye that fails to launch drops its item, unless the item is intangible,
                // and ends the carrier.
                if (kind == AmmoKind.ENDER_EYE && launched == null) {
                    if (!isIntangibleProjectile()) {
                        spawnPayloadAtLocation(getItem().copyWithCount(1));
                    }
                    discard();
                    return;
                }
            }

            Entity currentPassenger = getFirstPassenger();
            if (currentPassenger != null) {
                // Tags the passenger with this shot group every tick, which canHitEntity uses
                // through shareGroup to keep the carrier off its own group.
                IntuitiveShotGroups.markPassenger(currentPassenger, getShotGroupId());
            }
            if (currentPassenger != null && !passengerPhysicsInitialized) {
                initializePassengerPhysics(currentPassenger);
            }
            // Seeds distance tracking so the first flying-passenger increment is measured from
            // here.
            if (DynamicProjectileBehaviors.isFlyingSpawnEggPassenger(getItem(), currentPassenger) && lastFlyingPassengerPoint == null) {
                lastFlyingPassengerPoint = this.position();
            }
            // A breeze spawn-egg carrier only lives while its vortex payload is active.
            if (DynamicProjectileBehaviors.isBreezeSpawnEgg(getItem())
                    && entityPayloadMaterialized && !BreezeVortexPayload.isActive(this)) {
                discard();
                return;
            }
            // A real entity payload that has left the carrier (dismounted or removed) means the
            // carrier has nothing left to do.
            if (realEntityPayload && entityPayloadMaterialized && getFirstPassenger() == null) {
                discard();
                return;
            }
        }

        // Checked on both sides; clients only stop moving, while the server drops the payload and
        // removes the carrier. With the 1200 limit the last flight tick has tickCount 1200.
        if (tickCount > MAX_LIFETIME) {
            if (!level().isClientSide()) {
                dropRecoverablePayload();
                discard();
            }
            return;
        }
        // A returning shield is skipped because returningShieldServerTick checks the same limit
        // and drops the shield itself.
        if (!level().isClientSide() && !isReturningShield() && postGuidanceTicks >= MAX_POST_GUIDANCE_TICKS) {
            dropRecoverablePayload();
            discard();
            return;
        }

        if (level().isClientSide()) {
            clientTick();
        } else if (isReturningShield()) {
            returningShieldServerTick();
        } else if (isGuided()) {
            guidedServerTick();
        } else {
            ballisticServerTick();
        }

        // Post-move hooks run only if movement left the carrier alive; the flying range and
        // chicken steps can remove it, so each is checked before the next.
        if (!level().isClientSide() && !isRemoved()) {
            updateFlyingPassengerRange();
            if (isRemoved()) return;
            updateChickenPassengerFlight();
            if (isRemoved()) return;
            BreezeVortexPayload.tick(this);
            // Publishes the guided delta for clients; zero when unguided so clients never replay a
            // stale guided step.
            if (isGuided()) {
                setGuidedTickDelta(getDeltaMovement());
            } else {
                setGuidedTickDelta(Vec3.ZERO);
            }
            AmmoBehaviors.tickFlight(this, getItem());
            tickMountedTnt();
        }
    }

    /**
     * Clients do no collision: they move by the synced movement and rotate to match, and the
     * server corrects the position.
     */
    private void clientTick() {
        if (getFirstPassenger() instanceof Slime slime) {
            SlimeBounceFeedback.tickMountedAnimation(slime);
        }
        Vec3 movement = isGuided() ? getGuidedTickDelta() : getDeltaMovement();
        // Mirroring the guided delta into delta movement lets rendering and positionRider see the
        // carrier's real speed.
        if (isGuided()) setDeltaMovement(movement);
        setPos(this.position().add(movement));
        updateRotation();
    }

    /**
     * Subclass hook: returning true makes the server tick return before payload setup and
     * movement.
     */
    protected boolean beforePayloadMaterialization() { return false; }
    /**
     * Subclass hook: return true after setting up a guided launch; false makes shoot fall back to
     * a plain shot.
     */
    protected boolean initializeGuidedShot(LivingEntity shooter, Vec3 suppliedDirection, float velocity, float inaccuracy) { return false; }

    /**
     * Default guided step: subclasses that steer override this; here guidance ends on the first
     * guided tick.
     */
    protected void guidedServerTick() {
        releaseGuidance();
    }
    protected void beforeGuidedTravel(Vec3 destination) {}
    protected void beforePostGuidanceTravel(Vec3 destination) {}

    /**
     * For subclasses: moves to a destination, clamped to the flying-passenger range, through
     * collision handling. Returns false if an impact stopped or removed the carrier, true once the
     * destination is reached and rotation, block effects and trail are done.
     */
    protected final boolean travelGuidedSegment(Vec3 destination) {
        destination = clampToFlyingPassengerControlRange(destination);
        beforeGuidedTravel(destination);
        Vec3 trailStart = this.position();
        if (!travelCollisionPath(destination)) return false;
        updateFlyingPassengerRange();
        if (isRemoved()) return false;
        updateRotation();
        applyEffectsFromBlocks(this.oldPosition(), this.position());
        emitTrail(trailStart, this.position());
        return true;
    }

    /**
     * One unguided step: move along delta movement with collisions, then apply drag and gravity to
     * the motion used next tick.
     */
    private void ballisticServerTick() {
        Vec3 movement = getDeltaMovement();
        Vec3 trailStart = this.position();
        Vec3 destination = clampToFlyingPassengerControlRange(this.position().add(movement));
        // Only counts once guidance has ended, that is after postGuidanceTicks was set to 0 or
        // more.
        if (postGuidanceTicks >= 0) {
            postGuidanceTicks++;
            beforePostGuidanceTravel(destination);
        }
        // A stopped or removed carrier skips drag and gravity for this tick.
        if (!travelCollisionPath(destination)) return;
        updateFlyingPassengerRange();
        if (isRemoved()) return;
        applyEffectsFromBlocks(this.oldPosition(), this.position());
        updateRotation();
        emitTrail(trailStart, this.position());
        // Loose lightweight items use the string policy's retention; others keep 99% in air and
        // 80% in water. Example: speed 2.0 in air becomes 1.98 before gravity removes 0.03 from
        // the vertical component.
        double drag = StringFlightPolicy.isLooseLightweight(getItem())
                ? StringFlightPolicy.retention(isInWater())
                : (isInWater() ? 0.8D : 0.99D);
        setDeltaMovement(getDeltaMovement().scale(drag));
        applyGravity();
    }

    /**
     * Sweeps from the current position to the destination, handling each hit in order, and returns
     * true only when the destination is reached. The motion is reset to the full segment on
     * success so drag and the next tick see the whole vector.
     */
    private boolean travelCollisionPath(Vec3 destination) {
        Vec3 start = this.position();
        Vec3 completeMovement = destination.subtract(start);
        double previousOverride = collisionPathImpactSpeed;
        // Saves any outer override and fixes impact speed to the whole segment length, or for
        // guided flight to the larger of that and the synced guided delta.
        collisionPathImpactSpeed = isGuided()
                ? Math.max(getGuidedTickDelta().length(), completeMovement.length())
                : completeMovement.length();
        int penetratingImpacts = 0;
        // Leaf-clearing items may cut through up to 256 blocks in one segment; anything else stops
        // after 32 consecutive pass-through impacts.
        int maximumImpacts = AmmoBehaviors.clearsLeavesInFlight(getItem()) ? 256 : 32;
        try {
            while (true) {
                if (isRemoved()) return false;
                // Remaining path below 1e-6 blocks counts as arrived, which stops a loop that
                // would otherwise make no progress.
                Vec3 remaining = destination.subtract(this.position());
                if (remaining.lengthSqr() <= 1.0E-12D) {
                    setPos(destination);
                    setDeltaMovement(completeMovement);
                    return true;
                }
                // ProjectileUtil sweeps along the entity's delta movement, so the motion must be
                // set to the remaining vector before each query.
                setDeltaMovement(remaining);
                HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
                // Each item-specific block finder replaces the vanilla hit when it is at least as
                // close, within 1e-9 of squared distance, so a tie goes to the special block hit.
                BlockHitResult bucketSourceHit = findEmptyBucketFluidSourceHit(this.position(), destination);
                if (bucketSourceHit != null && (hit.getType() == HitResult.Type.MISS
                        || this.position().distanceToSqr(bucketSourceHit.getLocation())
                            <= this.position().distanceToSqr(hit.getLocation()) + 1.0E-9D)) {
                    hit = bucketSourceHit;
                }
                BlockHitResult berryPlantHit = findBerryPlantHit(this.position(), destination);
                if (berryPlantHit != null && (hit.getType() == HitResult.Type.MISS
                        || this.position().distanceToSqr(berryPlantHit.getLocation())
                            <= this.position().distanceToSqr(hit.getLocation()) + 1.0E-9D)) {
                    hit = berryPlantHit;
                }
                BlockHitResult signHit = findSignApplicatorHit(this.position(), destination);
                if (signHit != null && (hit.getType() == HitResult.Type.MISS
                        || this.position().distanceToSqr(signHit.getLocation())
                            <= this.position().distanceToSqr(hit.getLocation()) + 1.0E-9D)) {
                    hit = signHit;
                }
                BlockHitResult cuttableBlockHit = findCuttableBlockHit(this.position(), destination);
                if (cuttableBlockHit != null && (hit.getType() == HitResult.Type.MISS
                        || this.position().distanceToSqr(cuttableBlockHit.getLocation())
                            <= this.position().distanceToSqr(hit.getLocation()) + 1.0E-9D)) {
                    hit = cuttableBlockHit;
                }
                // A miss, or an impact the event cancels, finishes the segment at the destination
                // as if nothing was hit.
                if (hit.getType() == HitResult.Type.MISS || isImpactCanceled(hit)) {
                    setPos(destination);
                    setDeltaMovement(completeMovement);
                    return true;
                }
                // Snaps to the hit point first so onHit handlers and later sweeps start from the
                // contact.
                setPos(hit.getLocation());
                // Cleared before each dispatch so only this impact's handler can ask to keep going
                // through a block.
                continueThroughLastBlockImpact = false;
                hitTargetOrDeflectSelf(hit);
                if (!continuesThroughImpact(hit)) return false;
                // When the cap is reached a trident is released, pointed dripstone shatters, and
                // anything else drops guidance and keeps the remaining motion, or the full segment
                // motion if none remains.
                if (++penetratingImpacts >= maximumImpacts) {
                    if (getFirstPassenger() instanceof ThrownTrident trident) {
                        releaseTrident(trident, this.position(), completeMovement, true);
                        return false;
                    }
                    if (DynamicProjectileBehaviors.isPointedDripstone(getItem())) {
                        DynamicProjectileBehaviors.shatterPointedDripstone(this, this.position());
                        discard();
                        return false;
                    }
                    Vec3 remainingMotion = destination.subtract(this.position());
                    leaveGuidancePreservingMotion(
                            remainingMotion.lengthSqr() > 1.0E-12D ? remainingMotion : completeMovement,
                            false
                    );
                    return false;
                }
            }
        } finally {
            // Restores the outer value even on early returns, so impactSpeed falls back to the
            // live motion outside this sweep.
            collisionPathImpactSpeed = previousOverride;
        }
    }

    @Nullable
    private BlockHitResult findEmptyBucketFluidSourceHit(Vec3 start, Vec3 destination) {
        if (AmmoBehaviors.classify(getItem()) != AmmoKind.EMPTY_BUCKET) return null;
        Vec3 movement = destination.subtract(start);
        double length = movement.length();
        if (!Double.isFinite(length) || length <= 1.0E-8D) return null;
        int steps = Mth.clamp(Mth.ceil(length * 16.0D), 1, 4096);
        // The entered face comes from the movement's dominant axis; for example motion (1, 0.2, 0)
        // is nearest EAST, so WEST is reported as the face.
        Direction enteredFace = Direction.getApproximateNearest(movement.x, movement.y, movement.z).getOpposite();
        BlockPos previous = null;
        for (int step = 0; step <= steps; step++) {
            Vec3 point = start.add(movement.scale((double) step / steps));
            BlockPos pos = BlockPos.containing(point);
            // Consecutive samples in one block are checked once.
            if (pos.equals(previous)) continue;
            previous = pos;
            if (level().getFluidState(pos).isSource()
                    && level().getBlockState(pos).getBlock() instanceof BucketPickup) {
                // The hit location is the sample point, not an exact surface intersection, so it
                // can lie up to 1/16 of the step inside the block.
                return new BlockHitResult(point, enteredFace, pos, false);
            }
        }
        return null;
    }

    @Nullable
    private BlockHitResult findBerryPlantHit(Vec3 start, Vec3 destination) {
        ItemStack payload = getItem();
        if (!DynamicProjectileBehaviors.isBerry(payload)) return null;
        Vec3 movement = destination.subtract(start);
        double length = movement.length();
        if (!Double.isFinite(length) || length <= 1.0E-8D) return null;
        int steps = Mth.clamp(Mth.ceil(length * 16.0D), 1, 4096);
        Direction enteredFace = Direction.getApproximateNearest(movement.x, movement.y, movement.z).getOpposite();
        BlockPos previous = null;
        for (int step = 0; step <= steps; step++) {
            Vec3 point = start.add(movement.scale((double) step / steps));
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(previous)) continue;
            previous = pos;
            BlockState state = level().getBlockState(pos);
            boolean matchingPlant = payload.is(Items.SWEET_BERRIES)
                    ? state.is(Blocks.SWEET_BERRY_BUSH)
                    : state.is(Blocks.CAVE_VINES) || state.is(Blocks.CAVE_VINES_PLANT);
            if (matchingPlant) return new BlockHitResult(point, enteredFace, pos, false);
        }
        return null;
    }

    @Nullable
    private BlockHitResult findSignApplicatorHit(Vec3 start, Vec3 destination) {
        if (!(getItem().getItem() instanceof SignApplicator)) return null;
        Vec3 movement = destination.subtract(start);
        double length = movement.length();
        if (!Double.isFinite(length) || length <= 1.0E-8D) return null;
        int steps = Mth.clamp(Mth.ceil(length * 16.0D), 1, 4096);
        Direction enteredFace = Direction.getApproximateNearest(movement.x, movement.y, movement.z).getOpposite();
        BlockPos previous = null;
        for (int step = 0; step <= steps; step++) {
            Vec3 point = start.add(movement.scale((double) step / steps));
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(previous)) continue;
            previous = pos;
            if (level().getBlockEntity(pos) instanceof SignBlockEntity) {
                return new BlockHitResult(point, enteredFace, pos, false);
            }
        }
        return null;
    }

    @Nullable
    private BlockHitResult findCuttableBlockHit(Vec3 start, Vec3 destination) {
        ItemStack payload = getItem();
        if (!AmmoBehaviors.clearsLeavesInFlight(payload)) return null;
        Vec3 movement = destination.subtract(start);
        double length = movement.length();
        if (!Double.isFinite(length) || length <= 1.0E-8D) return null;
        int steps = Mth.clamp(Mth.ceil(length * 16.0D), 1, 4096);
        Direction enteredFace = Direction.getApproximateNearest(movement.x, movement.y, movement.z).getOpposite();
        BlockPos previous = null;
        for (int step = 0; step <= steps; step++) {
            Vec3 point = start.add(movement.scale((double) step / steps));
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(previous)) continue;
            previous = pos;
            if (AmmoBehaviors.canCutBlockAlongPath(payload, level().getBlockState(pos))) {
                return new BlockHitResult(point, enteredFace, pos, false);
            }
        }
        return null;
    }


    @Override
    protected void onHit(HitResult result) {
        // Clients only run the base hit handling; all outcomes are decided on the server.
        if (level().isClientSide()) {
            super.onHit(result);
            return;
        }
        Entity passenger = getFirstPassenger();
        // At most one ink bounce, and only off a block the lectern behaviour approves.
        if (result instanceof BlockHitResult blockHit
                && level() instanceof ServerLevel serverLevel
                && inkSacBounceCount < 1
                && ColorMusicLecternAmmoBehaviors.shouldBounceFromBlock(
                        serverLevel, this, getItem(), blockHit)) {
            Direction face = blockHit.getDirection();
            Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
            Vec3 incoming = getDeltaMovement();
            InkSacBouncePolicy.Decision bounce = InkSacBouncePolicy.reflect(
                    new InkSacBouncePolicy.Vector(incoming.x, incoming.y, incoming.z),
                    new InkSacBouncePolicy.Vector(normal.x, normal.y, normal.z),
                    inkSacBounceCount,
                    impactSpeed()
            );
            // A bounce moves the carrier 0.05 blocks off the face, drops guidance and starts the
            // post-guidance timeout, so the reflected flight is ballistic and bounded in time.
            if (!bounce.terminate()) {
                super.onHit(result);
                inkSacBounceCount = bounce.completedBounces();
                setGuided(false);
                setGuidedTickDelta(Vec3.ZERO);
                postGuidanceTicks = 0;
                setPos(result.getLocation().add(normal.scale(0.05D)));
                InkSacBouncePolicy.Vector reflected = bounce.reflectedMovement();
                setDeltaMovement(reflected.x(), reflected.y(), reflected.z());
                needsSync = true;
                updateRotation();
                ColorMusicLecternAmmoBehaviors
                        .spawnInkBounceFeedback(serverLevel, getItem(), result.getLocation());
                return;
            }
        }
        // Runs for every entity hit before the later branches, so the fallback damage also applies
        // when another branch then takes the hit.
        if (result instanceof EntityHitResult entityHit && level() instanceof ServerLevel serverLevel) {
            PhysicalItemImpactDamage.applyFallbackOnce(serverLevel, this, getItem(), entityHit);
        }
        // A slime ball glob either bounces or is removed; there is no other result for it.
        if (SlimeBallAmmoBehaviors.isBouncingGlob(getItem())) {
            super.onHit(result);
            SlimeBallAmmoBehaviors.Resolution resolution = SlimeBallAmmoBehaviors.resolveImpact(
                    this, result, slimeBallBounceCount, impactSpeed());
            if (resolution.handled() && !resolution.terminate()) {
                slimeBallBounceCount = resolution.completedBounces();
                setGuided(false);
                setGuidedTickDelta(Vec3.ZERO);
                postGuidanceTicks = 0;
                setPos(result.getLocation().add(resolution.surfaceNormal().scale(0.05D)));
                setDeltaMovement(resolution.reflectedMovement());
                needsSync = true;
                updateRotation();
                return;
            }
            discard();
            return;
        }
        // Authored block behaviour gets the hit before block damage; handled hits end here and may
        // remove the carrier.
        AmmoBehaviors.ImpactResult authoredBlockPreImpact = AmmoBehaviors.handleBeforeBlockPreImpact(this, getItem(), result);
        if (authoredBlockPreImpact.handled()) {
            super.onHit(result);
            if (authoredBlockPreImpact.terminateProjectile()) discard();
            return;
        }
        if (level() instanceof ServerLevel serverLevel) {
            // Items drawn as thrown items skip block impact damage; when it resolves the hit, the
            // passenger and carrier are both removed.
            boolean usesBlockImpactSemantics = !DynamicProjectileBehaviors.rendersAsThrownItem(getItem());
            if (usesBlockImpactSemantics && BlockImpactDamage.resolvePreImpact(serverLevel, this, getItem(), result)) {
                if (passenger != null) {
                    passenger.stopRiding();
                    passenger.discard();
                }
                discard();
                return;
            }
        }
        // A slime block either places itself through the block payload path or bounces, sharing
        // the slime ball bounce counter.
        if (result instanceof BlockHitResult blockHit && SlimeBlockAmmoBehaviors.isSlimeBlock(getItem())) {
            super.onHit(result);
            SlimeBlockAmmoBehaviors.Resolution resolution = SlimeBlockAmmoBehaviors.resolveBlockImpact(
                    this, blockHit, slimeBallBounceCount, impactSpeed());
            if (resolution.place()) {
                AmmoBehaviors.ImpactResult placement = AmmoBehaviors.resolveBlockPayload(
                        (ServerLevel) level(), this, getItem().copyWithCount(1), blockHit, isIntangibleProjectile());
                if (placement.terminateProjectile()) discard();
                else if (placement.preserveMotion()) leaveGuidancePreservingMotion(getDeltaMovement(), false);
                return;
            }
            slimeBallBounceCount = resolution.completedBounces();
            setGuided(false);
            setGuidedTickDelta(Vec3.ZERO);
            postGuidanceTicks = 0;
            setPos(result.getLocation().add(resolution.surfaceNormal().scale(0.05D)));
            setDeltaMovement(resolution.reflectedMovement());
            needsSync = true;
            updateRotation();
            return;
        }
        if (DynamicProjectileBehaviors.isFlyingSpawnEggPassenger(getItem(), passenger)) {
            resolveFlyingPassengerImpact(passenger, result);
        } else if (passenger instanceof Creeper creeper && AmmoBehaviors.classify(getItem()) == AmmoKind.SPAWN_EGG) {
            resolveCreeperImpact(creeper, result);
        } else if (DynamicProjectileBehaviors.isBouncingSpawnEggPassenger(getItem(), passenger)
                && passenger instanceof Slime slime && result instanceof BlockHitResult blockHit) {
            resolveSlimeBounce(slime, blockHit);
        } else if (DynamicProjectileBehaviors.isPointedDripstone(getItem())) {
            resolvePointedDripstoneImpact(result);
        } else if (DynamicProjectileBehaviors.isShield(getItem())) {
            resolveShieldImpact(result);
        } else {
            AmmoKind kind = AmmoBehaviors.classify(getItem());
            boolean realEntityPayload = AmmoBehaviors.usesRealEntityPayload(kind);
            // The fishing rod's visual hook resolves the hit and the carrier always ends.
            if (passenger instanceof FishingHook hook && kind == AmmoKind.FISHING_ROD) {
                super.onHit(result);
                FishingRodGrappleManager.resolveVisualHookImpact(this, hook, getItem(), result);
                discard();
                return;
            }
            // TNT leaves at the landing position with 80% of the carrier's motion, and its fuse
            // goes on outside the carrier.
            if (passenger instanceof PrimedTnt tnt && kind == AmmoKind.TNT) {
                super.onHit(result);
                tnt.stopRiding();
                tnt.setPos(payloadLandingPosition(result));
                tnt.setDeltaMovement(getDeltaMovement().scale(0.8D));
                tnt.needsSync = true;
                discard();
                return;
            }
            if (passenger instanceof EndCrystal crystal && kind == AmmoKind.END_CRYSTAL) {
                resolveEndCrystalImpact(crystal, result);
                return;
            }
            if (passenger instanceof ThrownTrident trident && kind == AmmoKind.TRIDENT) {
                resolveTridentImpact(trident, result);
                return;
            }
            if (passenger instanceof MinecartTNT minecartTnt
                    && kind == AmmoKind.MINECART) {
                resolveTntMinecartImpact(minecartTnt, result);
                return;
            }
            // Vanilla projectiles resolve their own hit and the carrier is removed afterwards.
            if (passenger instanceof Projectile nativeProjectile) {
                resolveNativeProjectileImpact(nativeProjectile, result);
                discard();
                return;
            }
            // A launched passenger is set down at the landing position with 80% of the motion,
            // unless it dissolves as magic or is an intangible boat or minecart, which is removed.
            if (realEntityPayload && entityPayloadMaterialized) {
                super.onHit(result);
                if (passenger != null && !detachAndDissolveMagic(passenger)) {
                    if (isIntangibleVehiclePassenger(passenger)) {
                        passenger.discard();
                    } else {
                        passenger.setPos(payloadLandingPosition(result));
                        passenger.setDeltaMovement(getDeltaMovement().scale(0.8D));
                    }
                }
                discard();
                return;
            }
            // A real entity payload that never launched drops the item instead.
            if (realEntityPayload) {
                super.onHit(result);
                dropRecoverablePayload();
                discard();
                return;
            }
            super.onHit(result);
            AmmoBehaviors.ImpactResult impact = AmmoBehaviors.handleImpact(this, getItem(), weapon.isEmpty() ? null : weapon, result, impactSpeed());
            // Only a block hit with preserveGuidance lets the sweep go on; an entity hit goes on
            // through piercedEntities instead.
            continueThroughLastBlockImpact = impact.preserveGuidance() && result instanceof BlockHitResult;
            // Outcome precedence: terminate, then pierce an entity, then keep motion unguided,
            // then release guidance unless it is preserved.
            if (impact.terminateProjectile()) {
                discard();
            } else if (impact.preserveGuidance() && result instanceof EntityHitResult entityHit) {
                piercedEntities.add(entityHit.getEntity().getUUID());
            } else if (impact.preserveMotion()) {
                leaveGuidancePreservingMotion(getDeltaMovement(), false);
            } else if (!impact.preserveGuidance()) {
                releaseGuidance();
            }
        }
    }

    /**
     * Each entity is damaged once, from impact speed, and the carrier flies on because the entity
     * is recorded as pierced; a block hit shatters the dripstone and ends the carrier.
     */
    private void resolvePointedDripstoneImpact(HitResult result) {
        super.onHit(result);
        if (result instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            if (piercedEntities.add(target.getUUID())) {
                target.hurt(damageSources().thrown(this, getOwner()),
                        DynamicProjectileBehaviors.pointedDripstoneDamage(impactSpeed()));
            }
            return;
        }
        DynamicProjectileBehaviors.shatterPointedDripstone(this, result.getLocation());
        discard();
    }

    /**
     * Tells travelCollisionPath whether to keep sweeping: block hits follow the flag set by onHit,
     * entity hits go on only for entities just added to piercedEntities.
     */
    private boolean continuesThroughImpact(HitResult result) {
        if (isRemoved()) return false;
        if (result instanceof BlockHitResult) return continueThroughLastBlockImpact;
        return result instanceof EntityHitResult entityHit && piercedEntities.contains(entityHit.getEntity().getUUID());
    }

    /**
     * The outgoing throw damages an entity or backs 0.08 off a block face, then starts returning;
     * any hit while returning drops the shield.
     */
    private void resolveShieldImpact(HitResult result) {
        super.onHit(result);
        if (!isReturningShield()) {
            if (result instanceof EntityHitResult entityHit) {
                Entity target = entityHit.getEntity();
                target.hurt(damageSources().thrown(this, getOwner()),
                        DynamicProjectileBehaviors.shieldDamage(impactSpeed()));
            } else if (result instanceof BlockHitResult blockHit) {
                Direction face = blockHit.getDirection();
                Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
                setPos(result.getLocation().add(normal.scale(0.08D)));
            }
            beginShieldReturn();
            return;
        }
        dropShieldAndDiscard();
    }

    /**
     * Makes the return gravity-free with zero motion and starts the post-guidance counter, which
     * returningShieldServerTick uses for both the catch delay and the timeout.
     */
    private void beginShieldReturn() {
        entityData.set(DATA_RETURNING_SHIELD, true);
        setGuided(false);
        setNoGravity(true);
        setGuidedTickDelta(Vec3.ZERO);
        setDeltaMovement(Vec3.ZERO);
        postGuidanceTicks = 0;
        needsSync = true;
    }

    /**
     * Flies the shield straight at the owner each tick with no entity hits; a dead, missing or
     * non-living owner, or the 400-tick limit, drops the shield.
     */
    private void returningShieldServerTick() {
        Entity owner = getOwner();
        if (!(owner instanceof LivingEntity livingOwner) || !livingOwner.isAlive()) {
            dropShieldAndDiscard();
            return;
        }
        if (postGuidanceTicks >= MAX_POST_GUIDANCE_TICKS) {
            dropShieldAndDiscard();
            return;
        }
        // Aims at 60% of the owner's height instead of their feet.
        Vec3 target = livingOwner.position().add(0.0D, livingOwner.getBbHeight() * 0.6D, 0.0D);
        Vec3 toOwner = target.subtract(this.position());
        // Caught within 1.4 blocks once at least MIN_SHIELD_RETURN_TICKS have passed.
        if (postGuidanceTicks >= MIN_SHIELD_RETURN_TICKS
                && toOwner.lengthSqr() <= 1.4D * 1.4D) {
            returnShieldToOwner(livingOwner);
            return;
        }
        double oldSpeed = getDeltaMovement().length();
        // Speed stays in 1.5..3.15 blocks per tick and never overshoots the target. Example: old
        // speed 0.8 becomes 1.5, old speed 4 becomes 3.15, and with 1.0 block left the step is
        // 1.0.
        double speed = Mth.clamp(Math.max(1.5D, oldSpeed), 1.5D, 3.15D);
        Vec3 movement = toOwner.lengthSqr() < 1.0E-12D
                ? Vec3.ZERO
                : toOwner.normalize().scale(Math.min(speed, toOwner.length()));
        Vec3 destination = this.position().add(movement);
        setDeltaMovement(movement);
        needsSync = true;
        // The entity filter is always false, so only blocks can stop the return, and onHit then
        // drops the shield because it is already returning.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, ignored -> false);
        if (hit.getType() != HitResult.Type.MISS && !isImpactCanceled(hit)) {
            setPos(hit.getLocation());
            hitTargetOrDeflectSelf(hit);
            return;
        }
        setPos(destination);
        applyEffectsFromBlocks(this.oldPosition(), this.position());
        updateRotation();
        postGuidanceTicks++;
    }

    /**
     * Intangible shields and creative owners get nothing back; a player gets the shield in the
     * main hand, then the off hand, then the inventory, and otherwise it drops at the carrier, as
     * it does for non-player owners.
     */
    private void returnShieldToOwner(LivingEntity owner) {
        playShieldRecoveryEffect(owner);
        if (!isIntangibleProjectile() && !(owner instanceof Player player && isCreativeMode(player))) {
            ItemStack returned = getItem().copyWithCount(1);
            if (owner instanceof Player player) {
                if (player.getMainHandItem().isEmpty()) {
                    player.setItemInHand(InteractionHand.MAIN_HAND, returned);
                    discard();
                    return;
                }
                if (player.getOffhandItem().isEmpty()) {
                    player.setItemInHand(InteractionHand.OFF_HAND, returned);
                    discard();
                    return;
                }
                if (player.getInventory().add(returned)) {
                    discard();
                    return;
                }
            }
            if (!returned.isEmpty()) spawnPayloadAtLocation(returned);
        }
        discard();
    }

    /**
     * Any of the three creative signals counts, including a server-side game mode of creative.
     */
    private static boolean isCreativeMode(Player player) {
        return player.isCreative() || player.getAbilities().instabuild
                || player instanceof ServerPlayer serverPlayer
                        && serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    /**
     * Server-only pickup sound and enchant particles at 60% of the owner's height.
     */
    private void playShieldRecoveryEffect(LivingEntity owner) {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        serverLevel.playSound(null, owner.getX(), owner.getY(0.6D), owner.getZ(),
                SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS,
                0.45F, 1.65F);
        serverLevel.sendParticles(ParticleTypes.ENCHANT,
                owner.getX(), owner.getY(0.6D), owner.getZ(),
                12, 0.35D, 0.45D, 0.35D, 0.08D);
    }

    private void dropShieldAndDiscard() {
        if (!isIntangibleProjectile()) spawnPayloadAtLocation(getItem().copyWithCount(1));
        discard();
    }

    /**
     * The passenger only attacks a hit entity when the total flown distance, including the last
     * partial stretch, is at most 16 blocks; the passenger is then released at the hit point.
     */
    private void resolveFlyingPassengerImpact(Entity passenger, HitResult result) {
        super.onHit(result);
        double distanceAtImpact = flyingPassengerDistance;
        if (lastFlyingPassengerPoint != null) {
            distanceAtImpact += lastFlyingPassengerPoint.distanceTo(result.getLocation());
        }
        if (distanceAtImpact <= 16.0D
                && result instanceof EntityHitResult entityHit
                && passenger instanceof Mob mob) {
            mob.doHurtTarget((ServerLevel) level(), entityHit.getEntity());
        }
        releaseFlyingPassenger(passenger, result.getLocation());
    }

    /**
     * The creeper is placed at the landing position with no motion and made to explode at once;
     * during a thunderstorm a lightning bolt at its position charges it first.
     */
    private void resolveCreeperImpact(Creeper creeper, HitResult result) {
        super.onHit(result);
        creeper.stopRiding();
        creeper.setPos(payloadLandingPosition(result));
        creeper.setDeltaMovement(Vec3.ZERO);
        creeper.needsSync = true;
        if (level() instanceof ServerLevel serverLevel && serverLevel.getLevelData().isThundering()) {
            chargeCreeperWithLandingLightning(serverLevel, creeper);
        }
        ((CreeperInvoker) creeper).qianhong$invokeExplodeCreeper();
        discard();
    }

    /**
     * Creation can return null, in which case the creeper stays uncharged; a server-player owner
     * is recorded as the bolt's cause.
     */
    private void chargeCreeperWithLandingLightning(ServerLevel level, Creeper creeper) {
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(
                level, EntitySpawnReason.EVENT);
        if (lightning == null) return;
        lightning.snapTo(creeper.position());
        if (getOwner() instanceof ServerPlayer player) {
            lightning.setCause(player);
        }
        level.addFreshEntity(lightning);
        creeper.thunderHit(level, lightning);
    }

    /**
     * Float.MAX_VALUE thrown damage makes sure the crystal is destroyed where the carrier hit.
     */
    private void resolveEndCrystalImpact(EndCrystal crystal, HitResult result) {
        super.onHit(result);
        crystal.stopRiding();
        crystal.setPos(result.getLocation());
        crystal.setDeltaMovement(Vec3.ZERO);
        crystal.hurt(damageSources().thrown(this, getOwner()), Float.MAX_VALUE);
        discard();
    }

    /**
     * An entity hit runs the trident's own hit, marks the target as pierced, clears the
     * dealt-damage flag so the next target can be hit, and remounts the trident; a block hit runs
     * its hit and releases it with its post-hit motion.
     */
    private void resolveTridentImpact(ThrownTrident trident, HitResult result) {
        Vec3 movement = getDeltaMovement();
        trident.stopRiding();
        trident.setPos(result.getLocation());
        trident.setDeltaMovement(movement);
        if (result instanceof EntityHitResult entityHit) {
            piercedEntities.add(entityHit.getEntity().getUUID());
            ((ProjectileInvoker) trident).qianhong$invokeOnHit(result);
            if (trident.isRemoved()) {
                discard();
                return;
            }
            ((ThrownTridentAccessor) trident).qianhong$setDealtDamage(false);
            trident.setNoPhysics(false);
            trident.setDeltaMovement(movement);
            if (!trident.startRiding(this, true, true)) {
                // Re-mounting failed, so release the trident at the hit point.
                releaseTrident(trident, result.getLocation(), movement, true);
                return;
            }
            // The trident's hit handling may have changed the shared motion, so the carrier's
            // motion is restored to keep flying on.
            setDeltaMovement(movement);
            return;
        }
        ((ProjectileInvoker) trident).qianhong$invokeOnHit(result);
        if (trident.isRemoved()) {
            discard();
            return;
        }
        if (isIntangibleProjectile()) {
            trident.discard();
            discard();
            return;
        }
        releaseTrident(trident, result.getLocation(), trident.getDeltaMovement(), true);
    }

    /**
     * Every path ends with the carrier removed; an intangible trident is also removed, and with
     * startLoyalty the trident takes its one terminal damage or is marked as having dealt damage.
     */
    private void releaseTrident(ThrownTrident trident, Vec3 position, Vec3 movement, boolean startLoyalty) {
        trident.stopRiding();
        trident.setPos(position);
        trident.setDeltaMovement(movement);
        if (isIntangibleProjectile()) {
            trident.discard();
        } else {
            trident.setNoPhysics(false);
            if (startLoyalty) {
                if (TridentProjectileSemantics.damageOnceAtTerminal(trident)) {
                    trident.discard();
                    discard();
                    return;
                }
                ((ThrownTridentAccessor) trident).qianhong$setDealtDamage(true);
            }
            trident.needsSync = true;
        }
        discard();
    }

    /**
     * Reflects the incoming velocity, rescaled to impact speed, off the block face. Example:
     * incoming (3, -4, 0) on an up face gives normal speed -4 and tangent (3, 0, 0); the result is
     * (2.58, 4r, 0) with r the slime's normal retention.
     */
    private void resolveSlimeBounce(Slime slime, BlockHitResult result) {
        super.onHit(result);
        Direction face = result.getDirection();
        Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
        Vec3 rawIncoming = getDeltaMovement();
        if (rawIncoming.lengthSqr() < 1.0E-12D) {
            releaseBouncingPassenger(slime, result.getLocation(), Vec3.ZERO);
            return;
        }
        Vec3 incoming = rawIncoming.normalize().scale(impactSpeed());
        double normalSpeed = incoming.dot(normal);
        // Motion not going into the face cannot be reflected, so the slime is released with that
        // motion.
        if (normalSpeed >= -1.0E-8D) {
            releaseBouncingPassenger(slime, result.getLocation(), incoming);
            return;
        }
        Vec3 tangent = incoming.subtract(normal.scale(normalSpeed));
        Vec3 reflected = tangent.scale(0.86D)
                .subtract(normal.scale(normalSpeed * DynamicProjectileBehaviors.slimeNormalRetention(slime)));
        if (level() instanceof ServerLevel serverLevel) {
            SlimeBounceFeedback.emit(serverLevel, slime, result.getLocation());
        }
        slimeBounceCount++;
        Vec3 landing = result.getLocation().add(normal.scale(0.04D));
        // The twelfth bounce, or a reflected speed under 0.16, ends the ride at the landing point.
        if (slimeBounceCount >= 12 || reflected.length() < 0.16D) {
            releaseBouncingPassenger(slime, landing, reflected);
            return;
        }
        // Bounces continue unguided and with gravity from 0.04 blocks off the face.
        leaveGuidancePreservingMotion(reflected, false);
        setPos(landing);
        slime.setDeltaMovement(reflected);
        needsSync = true;
    }

    /**
     * Detaches the passenger, places it unless it dissolves as magic, and always removes the
     * carrier.
     */
    private void releaseBouncingPassenger(Entity passenger, Vec3 position, Vec3 movement) {
        if (!detachAndDissolveMagic(passenger)) {
            passenger.setPos(position);
            passenger.setDeltaMovement(movement);
            passenger.needsSync = true;
        }
        discard();
    }

    /**
     * Adds the distance moved since the last call and releases the passenger once the total
     * reaches 16 blocks, with 15.999999 allowing for rounding. Example: 15 blocks flown plus a 1.2
     * block step gives 16.2, so it is released.
     */
    private void updateFlyingPassengerRange() {
        Entity passenger = getFirstPassenger();
        if (!DynamicProjectileBehaviors.isFlyingSpawnEggPassenger(getItem(), passenger)) {
            lastFlyingPassengerPoint = null;
            return;
        }
        if (lastFlyingPassengerPoint == null) {
            lastFlyingPassengerPoint = this.position();
            return;
        }
        flyingPassengerDistance += lastFlyingPassengerPoint.distanceTo(this.position());
        lastFlyingPassengerPoint = this.position();
        if (flyingPassengerDistance >= 15.999999D) {
            releaseFlyingPassenger(passenger, this.position());
        }
    }

    /**
     * Shortens a step so the flying passenger never passes 16 blocks. Example: 14 flown and a 5
     * block step gives remaining 2, so the step is scaled by 2/5.
     */
    private Vec3 clampToFlyingPassengerControlRange(Vec3 destination) {
        Entity passenger = getFirstPassenger();
        if (!DynamicProjectileBehaviors.isFlyingSpawnEggPassenger(getItem(), passenger)) return destination;
        double remaining = 16.0D - flyingPassengerDistance;
        Vec3 segment = destination.subtract(this.position());
        double length = segment.length();
        if (remaining <= 0.0D) return this.position();
        return length > remaining && length > 1.0E-10D ? this.position().add(segment.scale(remaining / length)) : destination;
    }

    /**
     * The passenger leaves with 85% of the carrier's current motion, handed to the
     * released-momentum handler instead of set directly, and the carrier is removed.
     */
    private void releaseFlyingPassenger(Entity passenger, Vec3 position) {
        Vec3 carrierMomentum = isGuided() ? getGuidedTickDelta() : getDeltaMovement();
        Vec3 releasedMovement = carrierMomentum.scale(0.85D);
        passenger.stopRiding();
        if (DynamicProjectileBehaviors.isBreezeSpawnEggPassenger(getItem(), passenger)) {
            passenger.setNoGravity(false);
        }
        passenger.setPos(position);
        passenger.setDeltaMovement(Vec3.ZERO);
        IntuitivePayloadEvents.beginReleasedMomentum(passenger, releasedMovement);
        passenger.needsSync = true;
        discard();
    }

    /**
     * Runs once per carrier: breeze passengers lose gravity, flying passengers go unguided without
     * gravity, and chickens go unguided with gravity, all keeping the current motion.
     */
    private void initializePassengerPhysics(Entity passenger) {
        passengerPhysicsInitialized = true;
        if (DynamicProjectileBehaviors.isBreezeSpawnEggPassenger(getItem(), passenger)) {
            passenger.setNoGravity(true);
        } else if (DynamicProjectileBehaviors.isFlyingSpawnEggPassenger(getItem(), passenger)) {
            leaveGuidancePreservingMotion(currentFlightMovement(), true);
        } else if (DynamicProjectileBehaviors.isChickenSpawnEggPassenger(getItem(), passenger)) {
            leaveGuidancePreservingMotion(currentFlightMovement(), false);
        }
    }

    /**
     * Slows the chicken and carrier every tick: horizontal by 0.72 and vertical by 0.60 when
     * falling or 0.82 otherwise. Example: (1, -0.5, 0) becomes (0.72, -0.3, 0); after 12 ticks the
     * chicken is released.
     */
    private void updateChickenPassengerFlight() {
        Entity passenger = getFirstPassenger();
        if (!DynamicProjectileBehaviors.isChickenSpawnEggPassenger(getItem(), passenger)) return;
        Vec3 movement = getDeltaMovement();
        double verticalRetention = movement.y < 0.0D ? 0.60D : 0.82D;
        Vec3 slowed = new Vec3(movement.x * 0.72D, movement.y * verticalRetention, movement.z * 0.72D);
        setDeltaMovement(slowed);
        passenger.setDeltaMovement(slowed);
        chickenControlTicks++;
        if (chickenControlTicks >= 12) {
            if (!detachAndDissolveMagic(passenger)) {
                passenger.setPos(this.position());
                passenger.setDeltaMovement(slowed);
                passenger.needsSync = true;
            }
            discard();
        }
    }

    /**
     * Prefers the synced guided delta while guided, but falls back to delta movement when that
     * delta is still zero.
     */
    private Vec3 currentFlightMovement() {
        Vec3 movement = isGuided() ? getGuidedTickDelta() : getDeltaMovement();
        return movement.lengthSqr() < 1.0E-12D ? getDeltaMovement() : movement;
    }

    /**
     * For subclasses and resolvers: ends guidance but keeps the given motion and chosen gravity,
     * starting the post-guidance timeout only if the carrier was guided and none was running.
     */
    protected final void leaveGuidancePreservingMotion(Vec3 movement, boolean noGravity) {
        boolean wasGuided = isGuided();
        setGuided(false);
        if (wasGuided && postGuidanceTicks < 0) postGuidanceTicks = 0;
        setGuidedTickDelta(Vec3.ZERO);
        setNoGravity(noGravity);
        setDeltaMovement(movement);
        needsSync = true;
    }

    public double getFlyingPassengerDistance() {
        return flyingPassengerDistance;
    }

    public int getSlimeBounceCount() {
        return slimeBounceCount;
    }

    /**
     * A projectile passenger is reported as the impact source so event listeners see the real
     * projectile.
     */
    private boolean isImpactCanceled(HitResult hit) {
        Entity passenger = getFirstPassenger();
        Projectile impactSource = passenger instanceof Projectile projectile ? projectile : this;
        return EventHooks.onProjectileImpact(impactSource, hit);
    }

    /**
     * Uses the whole-segment speed during a collision sweep; outside it uses live motion, taking
     * the larger of it and the guided delta while guided.
     */
    private double impactSpeed() {
        if (Double.isFinite(collisionPathImpactSpeed)) return collisionPathImpactSpeed;
        return isGuided() ? Math.max(getGuidedTickDelta().length(), getDeltaMovement().length()) : getDeltaMovement().length();
    }

    /**
     * Hands the hit to the passenger projectile at the contact point with the carrier's motion;
     * the caller then removes the carrier.
     */
    private void resolveNativeProjectileImpact(Projectile projectile, HitResult result) {
        projectile.stopRiding();
        projectile.setPos(result.getLocation());
        projectile.setDeltaMovement(getDeltaMovement());
        // An intangible experience bottle makes a water-potion splash effect instead of running
        // its own hit, then is removed.
        if (projectile instanceof ThrownExperienceBottle && isIntangibleProjectile()) {
            super.onHit(result);
            level().levelEvent(LevelEvent.PARTICLES_SPELL_POTION_SPLASH,
                    BlockPos.containing(result.getLocation()),
                    new PotionContents(Potions.WATER).getColor());
            projectile.discard();
            return;
        }
        // Fireworks run their entity or block hit directly and get a projectile-land game event
        // instead of the generic hit.
        if (projectile instanceof FireworkRocketEntity firework) {
            FireworkRocketEntityInvoker invoker = (FireworkRocketEntityInvoker) firework;
            if (result instanceof EntityHitResult entityHit) {
                invoker.qianhong$invokeOnHitEntity(entityHit);
            } else if (result instanceof BlockHitResult blockHit) {
                invoker.qianhong$invokeOnHitBlock(blockHit);
            }
            emitFireworkLandEvent(firework, result);
            return;
        }
        // Fire ticks and fire block presence are read before the hit and compared after it, so the
        // fire-charge sound only plays when this hit ignited something.
        boolean fireCharge = projectile instanceof SmallFireball;
        Entity fireTarget = result instanceof EntityHitResult entityHit ? entityHit.getEntity() : null;
        int previousFireTicks = fireTarget == null ? 0 : fireTarget.getRemainingFireTicks();
        BlockPos firePos = result instanceof BlockHitResult blockHit
                ? blockHit.getBlockPos().relative(blockHit.getDirection()) : null;
        boolean fireWasPresent = firePos != null
                && level().getBlockState(firePos).getBlock() instanceof BaseFireBlock;
        // A creeper struck by a small fireball is ignited before the fireball's hit runs, and
        // counts as ignited below even if its fire ticks did not rise.
        if (projectile instanceof SmallFireball && result instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof Creeper creeper) {
            creeper.ignite();
        }
        ((ProjectileInvoker) projectile).qianhong$invokeOnHit(result);
        if (fireCharge && level() instanceof ServerLevel serverLevel) {
            boolean ignitedEntity = fireTarget != null
                    && (fireTarget.getRemainingFireTicks() > previousFireTicks || fireTarget instanceof Creeper);
            boolean ignitedBlock = firePos != null && !fireWasPresent
                    && level().getBlockState(firePos).getBlock()
                    instanceof BaseFireBlock;
            if (ignitedEntity || ignitedBlock) {
                SpecialAmmoSounds.emitFireChargeImpact(
                        serverLevel, result.getLocation(),
                        SpecialAmmoSounds.ownsImpactCue(this, getItem()));
            }
        }
    }

    /**
     * A minecart descending onto the top of a rail is set on the rail and rolls on; any other hit
     * explodes it at the contact point.
     */
    private void resolveTntMinecartImpact(
            MinecartTNT minecart, HitResult result) {
        Vec3 incoming = getDeltaMovement();
        super.onHit(result);
        BlockPos railPos = result instanceof BlockHitResult blockHit ? findSafeLandingRail(blockHit, incoming) : null;
        minecart.stopRiding();
        if (railPos != null) {
            if (isIntangibleVehiclePassenger(minecart)) {
                minecart.discard();
            } else {
                // Centred on the rail block, 1/16 block up, with 80% of the horizontal motion and
                // no vertical motion.
                minecart.setPos(railPos.getX() + 0.5D, railPos.getY() + 0.0625D, railPos.getZ() + 0.5D);
                minecart.setDeltaMovement(incoming.x * 0.8D, 0.0D, incoming.z * 0.8D);
                minecart.needsSync = true;
            }
            discard();
            return;
        }

        minecart.setPos(result.getLocation());
        minecart.setDeltaMovement(incoming);
        // The explode call is given speed squared with a 0.1 floor. Example: speed 0.05 gives
        // 0.01, speed 2 gives 4.
        double speed = Math.max(0.1D, impactSpeed());
        ((MinecartTntInvoker) minecart).qianhong$invokeExplode(null, speed * speed);
        discard();
    }

    /**
     * Only up-face hits while moving downward count; the rail is either the hit block itself or
     * sits on top of it.
     */
    @Nullable
    private BlockPos findSafeLandingRail(BlockHitResult result, Vec3 incoming) {
        if (result.getDirection() != Direction.UP || incoming.y >= -1.0E-7D) return null;
        BlockPos hitPos = result.getBlockPos();
        if (level().getBlockState(hitPos).is(BlockTags.RAILS)) return hitPos;
        BlockPos railAboveSupport = hitPos.above();
        return level().getBlockState(railAboveSupport).is(BlockTags.RAILS) ? railAboveSupport : null;
    }

    private void emitFireworkLandEvent(FireworkRocketEntity firework, HitResult result) {
        if (result instanceof BlockHitResult blockHit) {
            BlockPos pos = blockHit.getBlockPos();
            level().gameEvent(GameEvent.PROJECTILE_LAND, pos, GameEvent.Context.of(firework, level().getBlockState(pos)));
        } else {
            level().gameEvent(GameEvent.PROJECTILE_LAND, result.getLocation(), GameEvent.Context.of(firework, null));
        }
    }

    /**
     * Spreads particles evenly along the segment. The sampling distance carries over between calls
     * and the per-tick sample budget is shared by every segment in the same game tick.
     */
    private void emitTrail(Vec3 from, Vec3 to) {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        long gameTime = serverLevel.getGameTime();
        // A new game tick restores the full budget of MAX_TRAIL_SAMPLES_PER_TICK samples.
        if (trailGameTime != gameTime) {
            trailGameTime = gameTime;
            trailSamplesThisTick = 0;
        }
        AmmoTrail trail = AmmoBehaviors.trailProfile(getItem());
        if (!trail.enabled()) return;
        Vec3 movement = to.subtract(from);
        double length = movement.length();
        // The sampling distance carries over between segments; samples per game tick are capped.
        TrailSampling.Plan plan = TrailSampling.plan(
                length,
                trailDistanceSinceSample,
                displaySamplesPerBlock,
                trail.samplingDivisor(),
                Math.max(0, MAX_TRAIL_SAMPLES_PER_TICK - trailSamplesThisTick)
        );
        trailDistanceSinceSample = plan.nextDistanceSinceSample();
        if (plan.sampleCount() == 0 || length <= 1.0E-12D) return;
        ParticleOptions particle = trail.particle();
        Vec3 direction = movement.scale(1.0D / length);
        for (int index = 0; index < plan.sampleCount(); index++) {
            double distance = plan.firstDistance() + index * plan.spacing();
            // Sample distances are clamped to the segment, so rounding in the plan never puts a
            // particle past the end point.
            Vec3 point = from.add(direction.scale(Math.min(distance, length)));
            serverLevel.sendParticles(particle, point.x, point.y, point.z,
                    trail.particlesPerSample()
                            * NestedCrossbowShooting.trailParticleMultiplier(this),
                    0.0D, 0.0D, 0.0D, 0.0D);
            trailSamplesThisTick++;
        }
    }

    /**
     * A trident passenger is released at once; otherwise guidance ends, gravity-ignoring items
     * keep the last guided step, and the rest stop and fall from rest under gravity.
     */
    protected final void releaseGuidance() {
        boolean wasGuided = isGuided();
        Vec3 releasedMovement = getGuidedTickDelta().lengthSqr() > 1.0E-12D
                ? getGuidedTickDelta() : getDeltaMovement();
        if (!level().isClientSide() && getFirstPassenger() instanceof ThrownTrident trident) {
            releaseTrident(trident, this.position(), releasedMovement, true);
            return;
        }
        setGuided(false);
        if (wasGuided && postGuidanceTicks < 0) postGuidanceTicks = 0;
        setGuidedTickDelta(Vec3.ZERO);
        if (ignoresCarrierGravity()) {
            setDeltaMovement(releasedMovement);
            needsSync = true;
        } else {
            setDeltaMovement(Vec3.ZERO);
            applyGravity();
        }
    }

    /**
     * Counts the mounted TNT's fuse down by one per server tick and keeps it on the carrier; at
     * zero the TNT explodes and the carrier is removed.
     */
    private void tickMountedTnt() {
        if (!(getFirstPassenger() instanceof PrimedTnt tnt) || tnt.getVehicle() != this) return;
        tnt.setPos(this.position());
        tnt.setDeltaMovement(getDeltaMovement());
        int fuse = tnt.getFuse() - 1;
        tnt.setFuse(fuse);
        if (fuse <= 0) {
            tnt.stopRiding();
            tnt.setPos(this.position());
            tnt.discard();
            ((PrimedTntInvoker) tnt).qianhong$invokeExplode();
            discard();
        }
    }

    protected final void setGuidedTickDelta(Vec3 movement) {
        // Stored as floats because the synced data field is a float vector.
        entityData.set(DATA_GUIDED_TICK_DELTA, new Vector3f((float) movement.x, (float) movement.y, (float) movement.z));
    }

    protected final Vec3 getGuidedTickDelta() {
        Vector3fc movement = entityData.get(DATA_GUIDED_TICK_DELTA);
        return new Vec3(movement.x(), movement.y(), movement.z());
    }

    public Vec3 getSynchronizedGuidedMovement() { return getGuidedTickDelta(); }

    protected final Vec3 inheritedMomentum() { return inheritedMomentum; }
    protected final void setTrailSamplesPerBlock(int samplesPerBlock) { displaySamplesPerBlock = Math.max(1, samplesPerBlock); }

    /**
     * Nested crossbow shots always use gravity; otherwise wind charges, end crystals, wither
     * skeleton skulls, breeze spawn eggs and shields fly without it.
     */
    private boolean ignoresCarrierGravity() {
        return !NestedCrossbowShooting.isNestedShot(this) && (getItem().is(Items.WIND_CHARGE)
                || getItem().is(Items.END_CRYSTAL)
                || getItem().is(Items.WITHER_SKELETON_SKULL)
                || DynamicProjectileBehaviors.isBreezeSpawnEgg(getItem())
                || DynamicProjectileBehaviors.isShield(getItem()));
    }

    /**
     * Vertical motion is dropped when the owner stands on the ground, and any non-finite result
     * becomes zero.
     */
    private Vec3 windChargeInheritedMomentum() {
        if (!getItem().is(Items.WIND_CHARGE)) return Vec3.ZERO;
        Entity owner = getOwner();
        if (owner == null) return Vec3.ZERO;
        Vec3 movement = owner.getKnownMovement();
        Vec3 inherited = new Vec3(movement.x, owner.onGround() ? 0.0D : movement.y, movement.z);
        return Double.isFinite(inherited.x) && Double.isFinite(inherited.y) && Double.isFinite(inherited.z)
                ? inherited : Vec3.ZERO;
    }

    /**
     * Called on expiry: a creative spear dissolves; a launched passenger is released according to
     * its type; otherwise the expiry handler may take over, and if not, a tangible item is
     * dropped.
     */
    private void dropRecoverablePayload() {
        if (CreativeSpearTerminalPolicy.shouldDissolve(this)) {
            CreativeSpearTerminalPolicy.emitTerminalEffect(this);
            return;
        }
        Entity passenger = getFirstPassenger();
        if (entityPayloadMaterialized) {
            if (passenger instanceof FishingHook hook && AmmoBehaviors.classify(getItem()) == AmmoKind.FISHING_ROD) {
                FishingRodGrappleManager.releaseVisualHook(this, hook, getItem());
                return;
            }
            if (passenger instanceof PrimedTnt tnt && AmmoBehaviors.classify(getItem()) == AmmoKind.TNT) {
                tnt.stopRiding();
                tnt.setPos(this.position());
                tnt.setDeltaMovement(getDeltaMovement());
                tnt.needsSync = true;
                return;
            }
            if (passenger instanceof ThrownTrident trident) {
                releaseTrident(trident, this.position(), getDeltaMovement(), true);
                return;
            }
            if (passenger instanceof EndCrystal crystal) {
                crystal.stopRiding();
                crystal.discard();
                if (!isIntangibleProjectile()) spawnPayloadAtLocation(getItem().copyWithCount(1));
                return;
            }
            if (passenger != null) {
                if (detachAndDissolveMagic(passenger)) return;
                if (isIntangibleVehiclePassenger(passenger)) {
                    passenger.discard();
                } else {
                    passenger.setPos(this.position());
                    passenger.setDeltaMovement(getDeltaMovement());
                }
            }
            return;
        }
        if (AmmoBehaviors.handleExpiry(this, getItem())) return;
        if (!isIntangibleProjectile()) {
            spawnPayloadAtLocation(getItem().copyWithCount(1));
        }
    }

    /**
     * Only boat and minecart payloads marked intangible count.
     */
    private boolean isIntangibleVehiclePassenger(Entity passenger) {
        AmmoKind kind = AmmoBehaviors.classify(getItem());
        return (kind == AmmoKind.BOAT || kind == AmmoKind.MINECART)
                && IntangibleEntityPayloads.isMarked(passenger);
    }

    /**
     * Server only; empty stacks are skipped.
     */
    private void spawnPayloadAtLocation(ItemStack stack) {
        if (level() instanceof ServerLevel level && !stack.isEmpty()) {
            spawnAtLocation(level, stack);
        }
    }

    /**
     * Always detaches the passenger; returns true only when it was a magic payload, which is then
     * dissolved instead of placed.
     */
    private boolean detachAndDissolveMagic(Entity passenger) {
        passenger.stopRiding();
        if (!IntangibleEntityPayloads.isMagic(passenger)) return false;
        MagicProjectileAmmunition.dissolve(passenger);
        return true;
    }

    /**
     * Block hits land 0.55 blocks out from the face plus 0.05 up; an up face gives +0.6 in y.
     * Entity hits land 0.55 back along the motion and 0.15 up.
     */
    private Vec3 payloadLandingPosition(HitResult result) {
        Vec3 location = result.getLocation();
        if (result instanceof BlockHitResult blockHit) {
            Direction face = blockHit.getDirection();
            return location.add(face.getStepX() * 0.55D, face.getStepY() * 0.55D + 0.05D, face.getStepZ() * 0.55D);
        }
        Vec3 movement = getDeltaMovement();
        Vec3 backwards = movement.lengthSqr() < 1.0E-10D ? Vec3.ZERO : movement.normalize().scale(-0.55D);
        return location.add(backwards).add(0.0D, 0.15D, 0.0D);
    }

    /**
     * Applied by ballistic flight and when guidance ends, unless no-gravity is set.
     */
    @Override protected double getDefaultGravity() { return 0.03D; }

    /**
     * Rules out every entity while the shield returns, then entities of the same shot group,
     * already pierced entities and riders of the same vehicle, before the base checks.
     */
    @Override
    protected boolean canHitEntity(Entity target) {
        if (isReturningShield()) return false;
        if (IntuitiveShotGroups.shareGroup(this, target)) return false;
        if (piercedEntities.contains(target.getUUID())) return false;
        return !isPassengerOfSameVehicle(target) && super.canHitEntity(target);
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // A breeze vortex may capture passengers the base rules would refuse.
        return BreezeVortexPayload.canCaptureAsPassenger(this, passenger) || super.canAddPassenger(passenger);
    }

    @Override public boolean shouldRiderSit() { return false; }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        // Passengers ride at the carrier's own position instead of an offset.
        return Vec3.ZERO;
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        if (BreezeVortexPayload.isCapturedPassenger(this, passenger)) {
            Vec3 orbit = BreezeVortexPayload.clientOrbitPosition(this, passenger);
            callback.accept(passenger, orbit.x, orbit.y, orbit.z);
            passenger.setYRot(getYRot());
            passenger.setXRot(0.0F);
            // On clients a guided carrier's real step is in the synced guided delta, so riders
            // copy that.
            passenger.setDeltaMovement(level().isClientSide() && isGuided()
                    ? getGuidedTickDelta() : getDeltaMovement());
            return;
        }
        super.positionRider(passenger, callback);
        if (passenger instanceof ThrownTrident trident) {
            TridentPassengerPose pose = TridentPassengerPose.fromCarrier(
                    yRotO, getYRot(), xRotO, getXRot()
            );
            trident.yRotO = pose.previousEntityYawDegrees();
            trident.xRotO = pose.previousEntityPitchDegrees();
            trident.setYRot(pose.entityYawDegrees());
            trident.setXRot(pose.entityPitchDegrees());
        } else {
            passenger.setYRot(getYRot());
            passenger.setXRot(getXRot());
        }
        passenger.setDeltaMovement(level().isClientSide() && isGuided()
                ? getGuidedTickDelta() : getDeltaMovement());
    }

    @Override
    public void remove(RemovalReason reason) {
        // Releases vortex captures once, on the server, before a destroying removal takes the
        // passengers with it.
        if (!level().isClientSide() && reason.shouldDestroy() && !isRemoved()) {
            BreezeVortexPayload.releaseBeforeCarrierRemoval(this);
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("Item", ItemStack.OPTIONAL_CODEC, getItem());
        output.store("Weapon", ItemStack.OPTIONAL_CODEC, weapon);
        output.putInt("DisplaySamplesPerBlock", displaySamplesPerBlock);
        output.putDouble("TrailDistanceSinceSample", trailDistanceSinceSample);
        output.putBoolean("Guided", isGuided());
        output.putBoolean("ReturningShield", isReturningShield());
        output.store("ShotGroup", UUIDUtil.CODEC, getShotGroupId());
        output.putBoolean("EntityPayloadMaterialized", entityPayloadMaterialized);
        output.putBoolean("Critical", critical);
        output.putInt("PostGuidanceTicks", postGuidanceTicks);
        output.putDouble("FlyingPassengerDistance", flyingPassengerDistance);
        output.putBoolean("PassengerPhysicsInitialized", passengerPhysicsInitialized);
        output.putInt("ChickenControlTicks", chickenControlTicks);
        output.putInt("SlimeBounceCount", slimeBounceCount);
        output.putInt("SlimeBallBounceCount", slimeBallBounceCount);
        output.putInt("InkSacBounceCount", inkSacBounceCount);
        output.putBoolean("PrimaryDischargeProjectile", primaryDischargeProjectile);
        if (lastFlyingPassengerPoint != null) {
            output.store("LastFlyingPassengerPoint", Vec3.CODEC, lastFlyingPassengerPoint);
        }
        if (!piercedEntities.isEmpty()) {
            output.store("PiercedEntities", UUIDUtil.CODEC_SET, piercedEntities);
        }
        output.store("InheritedMomentum", Vec3.CODEC, inheritedMomentum);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The item is restored before setGuided so the gravity choice sees the right item.
        setItem(input.read("Item", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
        weapon = input.read("Weapon", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
        displaySamplesPerBlock = Math.max(1, input.getIntOr("DisplaySamplesPerBlock", DEFAULT_TRAIL_SAMPLES_PER_BLOCK));
        double loadedTrailDistance = input.getDoubleOr("TrailDistanceSinceSample", 0.0D);
        // A missing, negative or non-finite trail distance becomes zero.
        trailDistanceSinceSample = Double.isFinite(loadedTrailDistance) ? Math.max(0.0D, loadedTrailDistance) : 0.0D;
        setGuided(input.getBooleanOr("Guided", false));
        entityData.set(DATA_RETURNING_SHIELD, input.getBooleanOr("ReturningShield", false));
        setShotGroupId(input.read("ShotGroup", UUIDUtil.CODEC).orElseGet(UUID::randomUUID));
        // Forces the returning shield state after the guided flag is restored, because setGuided
        // would otherwise set gravity by item.
        if (isReturningShield()) {
            setGuided(false);
            setNoGravity(true);
        }
        entityPayloadMaterialized = input.getBooleanOr("EntityPayloadMaterialized", false);
        critical = input.getBooleanOr("Critical", false);
        postGuidanceTicks = input.getIntOr("PostGuidanceTicks", -1);
        flyingPassengerDistance = Math.max(0.0D, input.getDoubleOr("FlyingPassengerDistance", 0.0D));
        passengerPhysicsInitialized = input.getBooleanOr("PassengerPhysicsInitialized", false);
        chickenControlTicks = Math.max(0, input.getIntOr("ChickenControlTicks", 0));
        slimeBounceCount = Math.max(0, input.getIntOr("SlimeBounceCount", 0));
        // Bounce counts are clamped to their handler limits: at most 2 slime ball bounces and 1
        // ink bounce.
        slimeBallBounceCount = Mth.clamp(input.getIntOr("SlimeBallBounceCount", 0), 0, 2);
        inkSacBounceCount = Mth.clamp(input.getIntOr("InkSacBounceCount", 0), 0, 1);
        primaryDischargeProjectile = input.getBooleanOr("PrimaryDischargeProjectile", true);
        lastFlyingPassengerPoint = input.read("LastFlyingPassengerPoint", Vec3.CODEC).orElse(null);
        piercedEntities.clear();
        // Clears before adding so entities pierced before the reload are excluded again, and only
        // those.
        piercedEntities.addAll(input.read("PiercedEntities", UUIDUtil.CODEC_SET).orElseGet(Set::of));
        inheritedMomentum = input.read("InheritedMomentum", Vec3.CODEC).orElse(Vec3.ZERO);
    }
}
