/*
 * Adds special in-flight and impact effects to projectiles carrying certain vanilla items, and
 * chooses each effect by sorting the ammunition stack into a Kind. Callers run the
 * pre-block-impact hook first, then the main impact handler, and the per-tick flight hook while
 * the projectile moves. Bundles pick up loose items along each tick's path, and hearts of the sea
 * damage nearby monsters on a per-target cooldown. Brewing stands share one flag on the
 * projectile's persistent data between the two impact hooks, and hearts of the sea keep
 * per-projectile hit times in a static map. The swept-cube and line-of-sight helpers at the end
 * serve both flight effects.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.mixin.ConduitBlockEntityAccessor;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SpellParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ConduitBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WorldUtilityAmmoBehaviors {
    /**
     * Durations are in ticks, so 200 ticks of glowing lasts ten seconds at the standard 20 ticks
     * per second.
     */
    public static final int GLOWING_TICKS = 200;
    public static final int SHULKER_LEVITATION_TICKS = 100;
    public static final int BREWING_EFFECT_TICKS = 100;
    public static final float BED_EXPLOSION_RADIUS = 5.0F;
    /**
     * Base damage per heart-of-the-sea hit, multiplied later by the carrier's fixed damage
     * multiplier.
     */
    public static final float HEART_DAMAGE = 2.0F;
    /**
     * A given monster can be hit by the same projectile again only once this many ticks have
     * passed since its last hit.
     */
    public static final int HEART_HIT_COOLDOWN_TICKS = 4;

    /**
     * Half-size of the cube swept along each tick's path when gathering items into a bundle.
     */
    private static final double BUNDLE_RADIUS = 1.5D;
    private static final double BREWING_RADIUS = 1.5D;
    /**
     * Half-size of the cube swept along the path when looking for monsters to damage.
     */
    private static final double HEART_RADIUS = 2.75D;
    /**
     * Flag on the carrier's persistent data, set by the pre-block-impact hook so the later impact
     * call doesn't apply a second brewing effect.
     */
    private static final String BREWING_PRE_IMPACT_KEY = "qianhong_intuitive_shooting.brewing_pre_impact";

    /**
     * One entry is picked uniformly at random for each brewing impact.
     */
    private static final List<Holder<MobEffect>> BREWING_EFFECTS = List.of(
            MobEffects.SPEED,
            MobEffects.SLOWNESS,
            MobEffects.HASTE,
            MobEffects.STRENGTH,
            MobEffects.JUMP_BOOST,
            MobEffects.REGENERATION,
            MobEffects.POISON,
            MobEffects.WEAKNESS,
            MobEffects.FIRE_RESISTANCE,
            MobEffects.WATER_BREATHING,
            MobEffects.NIGHT_VISION,
            MobEffects.INVISIBILITY
    );

    /**
     * For each projectile, maps a monster's UUID to the tick it was last damaged; weak keys let
     * the entry go away once nothing else refers to the projectile, and impact also removes it
     * directly.
     */
    private static final Map<Projectile, Map<UUID, Integer>> HEART_LAST_HIT_TICKS =
            new WeakHashMap<>();

    private WorldUtilityAmmoBehaviors() {
    }

    /**
     * Checks run in order and the first match wins; bundles match by item tag and beds by item
     * class, so every colour of bed gives BED.
     */
    public static Kind classify(ItemStack stack) {
        if (stack.isEmpty()) {
            return Kind.UNSUPPORTED;
        }
        if (stack.is(Items.GLOWSTONE_DUST)) {
            return Kind.GLOWSTONE_DUST;
        }
        if (stack.is(ItemTags.BUNDLES)) {
            return Kind.BUNDLE;
        }
        if (stack.getItem() instanceof BedItem) {
            return Kind.BED;
        }
        if (stack.is(Items.BREWING_STAND)) {
            return Kind.BREWING_STAND;
        }
        if (stack.is(Items.SHULKER_SHELL)) {
            return Kind.SHULKER_SHELL;
        }
        if (stack.is(Items.CONDUIT)) {
            return Kind.CONDUIT;
        }
        if (stack.is(Items.HEART_OF_THE_SEA)) {
            return Kind.HEART_OF_THE_SEA;
        }
        return Kind.UNSUPPORTED;
    }

    public static boolean isSupported(ItemStack stack) {
        return classify(stack) != Kind.UNSUPPORTED;
    }

    /**
     * True when ordinary "no explicit custom behavior" impact should still be treated as a real
     * loose-ammo impact instead of being allowed to pass through the target.
     */
    public static boolean usesGenericLooseImpact(ItemStack stack) {
        // Only bundle, shulker shell and heart of the sea return true; every other kind, including
        // UNSUPPORTED, gives false.
        return switch (classify(stack)) {
            case BUNDLE, SHULKER_SHELL, HEART_OF_THE_SEA -> true;
            default -> false;
        };
    }

    /**
     * Returns the flight trail represented by the vanilla item, or null for unsupported items.
     */
    @Nullable
    public static AmmoTrail trailProfile(ItemStack stack) {
        // A switch expression over the enum with no default must be exhaustive, so adding a Kind
        // constant needs a new case here.
        return switch (classify(stack)) {
            case HEART_OF_THE_SEA -> AmmoTrail.WATER;
            case GLOWSTONE_DUST, BUNDLE, BED, BREWING_STAND, SHULKER_SHELL, CONDUIT -> AmmoTrail.NONE;
            case UNSUPPORTED -> null;
        };
    }

    /**
     * Evaluates world-consequence payloads before their ordinary block impact mutates the block.
     *
     * <p>Brewing Stands receive volumetric behavior and then remain subject to ordinary impact.
     */
    public static AmmoBehaviors.ImpactResult handleBeforeBlockPreImpact(
            Projectile carrier, ItemStack ammunition, HitResult hit) {
        // Effects run on the server only, and a missed hit produces nothing.
        if (!(carrier.level() instanceof ServerLevel level) || hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        return switch (classify(ammunition)) {
            // A bed that explodes here returns HANDLED_TERMINATE, so the ordinary block impact
            // never runs for it.
            case BED -> explodeBedIfUnsafe(level, carrier, hit);
            case BREWING_STAND -> {
                applyRandomBrewingEffect(level, carrier, hit.getLocation());
                // Records that the area effect already happened; handleImpact reads and clears
                // this flag so one flight gives one effect.
                carrier.getPersistentData().putBoolean(BREWING_PRE_IMPACT_KEY, true);
                yield AmmoBehaviors.ImpactResult.NOT_HANDLED;
            }
            default -> AmmoBehaviors.ImpactResult.NOT_HANDLED;
        };
    }

    /**
     * Runs the main effect for each kind and returns NOT_HANDLED for all kinds except a bed that
     * explodes, so ordinary impact handling goes on afterwards.
     */
    public static AmmoBehaviors.ImpactResult handleImpact(
            Projectile carrier, ItemStack ammunition, HitResult hit) {
        Kind kind = classify(ammunition);
        if (kind == Kind.UNSUPPORTED
                || !(carrier.level() instanceof ServerLevel level)
                || hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        switch (kind) {
            // Glowing is only applied when the hit is on a living entity; a block hit does
            // nothing.
            case GLOWSTONE_DUST ->
                    applyEffectOnLivingTarget(carrier, hit, MobEffects.GLOWING, GLOWING_TICKS);
            case BED ->
                    {
                        return explodeBedIfUnsafe(level, carrier, hit);
                    }
            case BREWING_STAND -> {
                // A missing flag counts as false, which covers entity hits where the pre-block
                // hook never ran.
                boolean alreadyApplied = carrier.getPersistentData()
                        .getBoolean(BREWING_PRE_IMPACT_KEY)
                        .orElse(false);
                // Cleared before the check so a later impact by the same projectile starts without
                // the flag.
                carrier.getPersistentData().putBoolean(BREWING_PRE_IMPACT_KEY, false);
                if (!alreadyApplied) {
                    applyRandomBrewingEffect(level, carrier, hit.getLocation());
                }
            }
            case SHULKER_SHELL ->
                    applyEffectOnLivingTarget(
                            carrier, hit, MobEffects.LEVITATION, SHULKER_LEVITATION_TICKS);
            // Drops this projectile's hit history once it lands, since flight pulses stop there.
            case HEART_OF_THE_SEA ->
                    HEART_LAST_HIT_TICKS.remove(carrier);
            default -> {
            }
        }
        return AmmoBehaviors.ImpactResult.NOT_HANDLED;
    }

    /**
     * Called each flight tick; only bundles and hearts of the sea act while airborne, and only on
     * the server.
     */
    public static void tickFlight(Projectile carrier, ItemStack ammunition) {
        if (!(carrier.level() instanceof ServerLevel level)) {
            return;
        }
        switch (classify(ammunition)) {
            case BUNDLE -> collectIntoBundle(level, carrier, ammunition);
            case HEART_OF_THE_SEA -> pulseHeartOfTheSea(level, carrier);
            default -> {
            }
        }
    }

    /**
     * Refreshes a just-placed conduit straight away through accessor calls, without waiting for
     * its next tick: it rebuilds the frame-block list, sets the active state, updates hunting,
     * applies effects when active and plays the on or off sound only when the state changed.
     */
    public static void afterBlockPlaced(
            ServerLevel level, ItemStack ammunition, BlockPos placementPos) {
        if (ammunition.is(Items.CONDUIT)
                && level.getBlockEntity(placementPos) instanceof ConduitBlockEntity conduit) {
            ConduitBlockEntityAccessor accessor = (ConduitBlockEntityAccessor) conduit;
            List<BlockPos> effectBlocks = accessor.qianhong_intuitive_shooting$getEffectBlocks();
            boolean wasActive = conduit.isActive();
            boolean active = ConduitBlockEntityAccessor.qianhong_intuitive_shooting$invokeUpdateShape(
                    level, placementPos, effectBlocks);
            accessor.qianhong_intuitive_shooting$setActive(active);
            ConduitBlockEntityAccessor.qianhong_intuitive_shooting$invokeUpdateHunting(
                    conduit, effectBlocks);
            if (active) {
                ConduitBlockEntityAccessor.qianhong_intuitive_shooting$invokeApplyEffects(
                        level, placementPos, effectBlocks);
            }
            if (active != wasActive) {
                level.playSound(
                        null,
                        placementPos,
                        active ? SoundEvents.CONDUIT_ACTIVATE : SoundEvents.CONDUIT_DEACTIVATE,
                        SoundSource.BLOCKS,
                        1.0F,
                        1.0F);
            }
            // Marks the block entity dirty so the new state is saved, and flag 2 on the block
            // update sends the change to clients.
            conduit.setChanged();
            BlockState state = level.getBlockState(placementPos);
            level.sendBlockUpdated(placementPos, state, state, 2);
        }
    }

    /**
     * Explodes only where the dimension's bed rule says beds explode, the same rule vanilla beds
     * follow; elsewhere it returns NOT_HANDLED and normal impact proceeds.
     */
    private static AmmoBehaviors.ImpactResult explodeBedIfUnsafe(
            ServerLevel level, Projectile carrier, HitResult hit) {
        BlockPos position = BlockPos.containing(hit.getLocation());
        BedRule bedRule = level.environmentAttributes().getValue(
                EnvironmentAttributes.BED_RULE, position);
        if (!bedRule.explodes()) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        // The projectile is marked before the explosion, ahead of any block changes the blast
        // makes.
        ProjectileWorldModificationRules.markFiredPayload(carrier);
        Vec3 center = hit.getLocation();
        // The explosion has no source entity, uses the bad-respawn-point damage type, and sets
        // fire, since the boolean argument is true.
        level.explode(
                null,
                level.damageSources().badRespawnPointExplosion(center),
                null,
                center,
                BED_EXPLOSION_RADIUS,
                true,
                Level.ExplosionInteraction.BLOCK);
        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }

    private static void applyEffectOnLivingTarget(
            Projectile carrier, HitResult hit, Holder<MobEffect> effect, int durationTicks) {
        if (hit instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity living) {
            // The projectile's owner is credited as the effect's source, which may be null for an
            // ownerless projectile.
            living.addEffect(
                    new MobEffectInstance(effect, durationTicks),
                    carrier.getOwner());
        }
    }

    private static void applyRandomBrewingEffect(
            ServerLevel level, Projectile carrier, Vec3 center) {
        Holder<MobEffect> selected = BREWING_EFFECTS.get(
                level.random.nextInt(BREWING_EFFECTS.size()));
        // Builds a zero-size box at the impact point and grows it by 1.5 on every side, giving a
        // 3-block cube; every living entity touching it gets the same chosen effect.
        AABB area = new AABB(center, center).inflate(BREWING_RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(
                LivingEntity.class, area, LivingEntity::isAlive)) {
            target.addEffect(
                    new MobEffectInstance(selected, BREWING_EFFECT_TICKS),
                    carrier.getOwner());
        }

        level.sendParticles(
                SpellParticleOption.create(ParticleTypes.EFFECT, 0xB060FF, 1.0F),
                center.x,
                center.y,
                center.z,
                18,
                0.75D,
                0.75D,
                0.75D,
                0.05D);
        level.playSound(
                null,
                center.x,
                center.y,
                center.z,
                SoundEvents.BREWING_STAND_BREW,
                SoundSource.BLOCKS,
                0.7F,
                1.2F);
    }

    private static void collectIntoBundle(
            ServerLevel level, Projectile carrier, ItemStack ammunition) {
        // Magic or intangible ammunition, and carriers whose item can't be replaced, never collect
        // items.
        if (!(carrier instanceof IntuitiveProjectile intuitiveProjectile)
                || MagicProjectileAmmunition.isMagic(ammunition)
                || ammunition.has(DataComponents.INTANGIBLE_PROJECTILE)) {
            return;
        }

        Vec3 start = new Vec3(carrier.xo, carrier.yo, carrier.zo);
        Vec3 end = carrier.position();
        // The box around this tick's path cheaply narrows the candidates before the exact
        // swept-cube test in the filter.
        AABB broadPhase = new AABB(start, end).inflate(BUNDLE_RADIUS);
        List<ItemEntity> candidates = level.getEntitiesOfClass(
                ItemEntity.class,
                broadPhase,
                item -> item.isAlive()
                        && !item.getItem().isEmpty()
                        && intersectsSweptCube(start, end, item.position(), BUNDLE_RADIUS));
        if (candidates.isEmpty()) {
            return;
        }

        // Sorting by position along the path fills the bundle with the items the projectile passed
        // first, which matters once the bundle runs out of room.
        candidates.sort(Comparator.comparingDouble(
                item -> segmentProgress(start, end, item.position())));
        // Works on a one-item copy so the original ammunition stack is left as it was until the
        // projectile's item is replaced at the end.
        ItemStack updatedBundle = ammunition.copyWithCount(1);
        BundleContents.Mutable contents = new BundleContents.Mutable(
                updatedBundle.getOrDefault(
                        DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY));
        boolean changed = false;

        for (ItemEntity itemEntity : candidates) {
            // Items behind a wall relative to the path are skipped so the bundle can't pull
            // through blocks.
            if (!unobstructed(level, carrier, start, end, itemEntity.position())) {
                continue;
            }
            ItemStack looseStack = itemEntity.getItem();
            if (!BundleContents.canItemBeInBundle(looseStack)) {
                continue;
            }

            // Inserting takes items out of the loose stack, so afterwards the code checks whether
            // the stack is empty and, if not, sets the remainder back on the entity.
            int inserted = contents.tryInsert(looseStack);
            if (inserted <= 0) {
                continue;
            }
            changed = true;
            if (looseStack.isEmpty()) {
                itemEntity.discard();
            } else {
                itemEntity.setItem(looseStack);
            }
        }

        // The projectile's item is swapped and the sound played only when at least one item was
        // actually inserted.
        if (!changed) {
            return;
        }
        updatedBundle.set(
                DataComponents.BUNDLE_CONTENTS,
                contents.toImmutable());
        intuitiveProjectile.setItem(updatedBundle);
        level.playSound(
                null,
                end.x,
                end.y,
                end.z,
                SoundEvents.BUNDLE_INSERT,
                SoundSource.PLAYERS,
                0.65F,
                1.0F);
    }

    private static void pulseHeartOfTheSea(ServerLevel level, Projectile carrier) {
        Vec3 start = new Vec3(carrier.xo, carrier.yo, carrier.zo);
        Vec3 end = carrier.position();
        int now = carrier.tickCount;
        // Each entry is the tick a monster was last hit, measured on the projectile's own tick
        // counter.
        Map<UUID, Integer> lastHits = HEART_LAST_HIT_TICKS.computeIfAbsent(
                carrier, ignored -> new HashMap<>());
        // Entries older than 40 ticks, ten times the cooldown, are pruned so the map doesn't keep
        // every monster passed on a long flight.
        lastHits.entrySet().removeIf(
                entry -> now - entry.getValue() > HEART_HIT_COOLDOWN_TICKS * 10);

        AABB damageArea = new AABB(start, end).inflate(HEART_RADIUS);
        // A monster qualifies when it is alive, isn't the owner, the centre of its box lies within
        // 2.75 of the tick's path, and no block stands between the path and that centre.
        for (Monster target : level.getEntitiesOfClass(
                Monster.class,
                damageArea,
                monster -> monster.isAlive()
                        && monster != carrier.getOwner()
                        && intersectsSweptCube(
                        start, end, monster.getBoundingBox().getCenter(), HEART_RADIUS)
                        && unobstructed(
                        level, carrier, start, end, monster.getBoundingBox().getCenter()))) {
            // Default far enough in the past to allow a first hit without overflowing the subtraction.
            int previousHit = lastHits.getOrDefault(
                    target.getUUID(), Integer.MIN_VALUE / 2);
            // For example, a monster hit at tick 10 is skipped at ticks 11 to 13 and can be hit
            // again at tick 14, since 14 - 10 is not below 4.
            if (now - previousHit < HEART_HIT_COOLDOWN_TICKS) {
                continue;
            }

            lastHits.put(target.getUUID(), now);
            Entity owner = carrier.getOwner();
            // With no owner the damage is plain magic; otherwise it is indirect magic credited to
            // the owner via the projectile.
            DamageSource source = owner == null
                    ? level.damageSources().magic()
                    : level.damageSources().indirectMagic(carrier, owner);
            target.hurtServer(
                    level,
                    source,
                    HEART_DAMAGE * NestedCrossbowShooting.fixedDamageMultiplier(carrier));
        }
    }

    /**
     * A conservative swept-cube test: the segment is clipped against the axis-aligned cube of the
     * given half-size around the point.
     */
    public static boolean intersectsSweptCube(Vec3 start, Vec3 end, Vec3 point, double radius) {
        // Slab clipping: the interval holds the part of the segment, as a fraction from 0 at start
        // to 1 at end, still inside the cube, and each axis narrows it in turn.
        double[] interval = new double[]{0.0D, 1.0D};
        // The test stops at the first axis that leaves the interval empty, so later axes aren't
        // clipped.
        return clipAxis(start.x, end.x - start.x, point.x - radius, point.x + radius, interval)
                && clipAxis(start.y, end.y - start.y, point.y - radius, point.y + radius, interval)
                && clipAxis(start.z, end.z - start.z, point.z - radius, point.z + radius, interval);
    }

    private static boolean clipAxis(
            double origin, double delta, double minimum, double maximum, double[] interval) {
        // A segment that barely moves along this axis can't be divided by its delta, so it passes
        // only if its starting coordinate already lies within the slab.
        if (Math.abs(delta) <= 1.0E-12D) {
            return origin >= minimum && origin <= maximum;
        }
        // For example, start x 0, end x 10, point x 5 and radius 1.5 give entry 3.5 / 10 = 0.35
        // and exit 6.5 / 10 = 0.65 along the segment.
        double first = (minimum - origin) / delta;
        double second = (maximum - origin) / delta;
        // Moving in the negative direction reverses entry and exit, so the two are swapped to keep
        // first as the entry.
        if (first > second) {
            double swap = first;
            first = second;
            second = swap;
        }
        interval[0] = Math.max(interval[0], first);
        interval[1] = Math.min(interval[1], second);
        return interval[0] <= interval[1];
    }

    /**
     * Projects the target onto the segment and clamps the result to 0..1; for example, start
     * (0,0,0), end (10,0,0) and target (4,3,0) give 40 / 100 = 0.4.
     */
    private static double segmentProgress(Vec3 start, Vec3 end, Vec3 target) {
        Vec3 segment = end.subtract(start);
        double lengthSquared = segment.lengthSqr();
        // A segment of nearly zero length, such as a projectile that didn't move this tick,
        // reports every target at progress 0.
        if (lengthSquared <= 1.0E-10D) {
            return 0.0D;
        }
        return Mth.clamp(
                target.subtract(start).dot(segment) / lengthSquared,
                0.0D,
                1.0D);
    }

    private static boolean unobstructed(
            ServerLevel level,
            Projectile carrier,
            Vec3 segmentStart,
            Vec3 segmentEnd,
            Vec3 target) {
        // Casts from the point on the path closest to the target rather than from the projectile's
        // position, so a target beside the path is judged by the shortest sightline.
        double progress = segmentProgress(segmentStart, segmentEnd, target);
        Vec3 nearest = segmentStart.lerp(segmentEnd, progress);
        // A target on the path itself needs no ray cast.
        if (nearest.distanceToSqr(target) <= 1.0E-10D) {
            return true;
        }

        HitResult obstruction = level.clip(new ClipContext(
                nearest,
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                carrier));
        // The path counts as clear when the ray hits nothing, or when the block hit is no closer
        // than the target; the small tolerance lets a block hit exactly at the target still pass.
        return obstruction.getType() == HitResult.Type.MISS
                || nearest.distanceToSqr(obstruction.getLocation()) + 1.0E-6D
                >= nearest.distanceToSqr(target);
    }

    /**
     * UNSUPPORTED covers empty stacks and every item without a special effect.
     */
    public enum Kind {
        GLOWSTONE_DUST,
        BUNDLE,
        BED,
        BREWING_STAND,
        SHULKER_SHELL,
        CONDUIT,
        HEART_OF_THE_SEA,
        UNSUPPORTED
    }
}
