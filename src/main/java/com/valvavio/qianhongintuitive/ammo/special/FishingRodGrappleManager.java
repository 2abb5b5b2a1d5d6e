/*
 * Runs the server-side fishing-rod grapple: a rod fired as projectile ammunition hooks a block or
 * entity and pulls for a fixed number of ticks. Impacts enter through handleImpact or
 * resolveVisualHookImpact, which claim the carrier once, queue an ActiveRope and optionally a
 * VisualHook in the per-level state, and drop the rod as an item. Each server tick, onServerTick
 * or tickLevel pins the visual hooks, turns every rope into pull contributions, has
 * GrapplePullSolver merge them per entity, and applies the result only along paths free of
 * collisions. All access to the shared per-level map is synchronized on that map.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Static-only grapple coordinator; it cannot be instantiated and keeps all its state in the two
 * static collections below.
 */
public final class FishingRodGrappleManager {

    /** Exactly 0.4 seconds at normal server-tick cadence. */
    public static final int PULL_TICKS = 8;

    /**
     * Persistent-data flag written on a fishing hook that follows a rod projectile, read back by
     * isManagedVisualHook.
     */
    private static final String MANAGED_VISUAL_HOOK_KEY = "qianhong_shooting:managed_grapple_hook";
    /**
     * Distance pushed out from the struck block face along its normal, so a block anchor sits
     * outside the block; a hit at y=64 on the UP face anchors at y=65.05.
     */
    private static final double BLOCK_FACE_CLEARANCE = 1.05;
    /**
     * Squared length below which a rope pulls nothing; comparing squares skips a square root, so a
     * 0.3-block rope (0.09 <= 0.1225) is ignored.
     */
    private static final double MIN_ROPE_LENGTH_SQUARED = 0.35 * 0.35;

    /**
     * Per-level grapple state keyed by level identity; every read and write happens inside
     * synchronized (ACTIVE).
     */
    private static final Map<ServerLevel, LevelState> ACTIVE = new IdentityHashMap<>();
    /**
     * Client-side memory of hooks once seen as managed, so a hook keeps that status after it loses
     * its flag or vehicle, until forgetVisualHook removes it.
     */
    private static final Set<UUID> CLIENT_MANAGED_HOOKS = ConcurrentHashMap.newKeySet();

    private FishingRodGrappleManager() {
    }

    public static boolean isFishingRod(ItemStack stack) {
        // The empty check comes first, so an empty stack is never treated as a rod.
        return !stack.isEmpty() && stack.is(Items.FISHING_ROD);
    }

    public static AmmoBehaviors.ImpactResult handleImpact(
            Projectile carrier,
            ItemStack ammunition,
            HitResult hit
    ) {
        // Anything but a rod hitting something on the server is left to other ammo behaviours.
        if (!isFishingRod(ammunition)
                || !(carrier.level() instanceof ServerLevel level)
                || hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        int registration = registerExternalImpact(carrier, hit);
        // Since the checks above rule out -1, only 0 (carrier already claimed) reaches here; it
        // still terminates the projectile but drops no second rod.
        if (registration <= 0) {
            return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
        }

        // The rod drops even when no rope was queued, for example when the shooter is gone or the
        // target was an end crystal.
        settlePhysicalRod(level, carrier, ammunition, hit);
        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }

    public static void resolveVisualHookImpact(
            Projectile carrier,
            Entity hook,
            ItemStack ammunition,
            HitResult hit
    ) {
        // The hook is detached from the carrier and frozen before the impact runs, so it stays
        // where the rope attaches instead of flying on.
        hook.stopRiding();
        hook.setDeltaMovement(Vec3.ZERO);
        hook.getPersistentData().putBoolean(MANAGED_VISUAL_HOOK_KEY, true);

        handleImpact(carrier, ammunition, hit);

        ServerLevel level = (ServerLevel) carrier.level();
        // Tells whether this carrier plays the impact sound, so at most one retrieve cue is played
        // for the shot.
        boolean audible = SpecialAmmoSounds.ownsImpactCue(carrier, ammunition);
        Entity shooter = carrier.getOwner();

        // Crystals are destroyed by registerExternalImpact, so the hook has nothing to follow and
        // is retrieved at once.
        if (hit instanceof EntityHitResult entityHit
                && pullableRoot(entityHit.getEntity()) instanceof EndCrystal) {
            if (audible) {
                SpecialAmmoSounds.playFishingRodRetrieve(level, shooter, hit.getLocation());
            }
            hook.discard();
            return;
        }

        // The root is stored so the hook tracks the boat, minecart or dragon that is actually
        // pulled rather than a rider or body part.
        UUID targetId = hit instanceof EntityHitResult entityHit
                ? pullableRoot(entityHit.getEntity()).getUUID()
                : null;
        // Only block hits get a fixed anchor; entity hits leave it null and tickVisualHooks moves
        // the hook with the target each tick.
        Vec3 anchor = hit instanceof BlockHitResult ? hit.getLocation() : null;
        if (anchor != null) {
            hook.setPos(anchor);
        } else {
            hook.setPos(hit.getLocation());
        }

        // The visual hook lives for PULL_TICKS ticks, the same span as the rope it shows.
        synchronized (ACTIVE) {
            ACTIVE.computeIfAbsent(level, ignored -> new LevelState()).visualHooks.add(new VisualHook(
                    hook.getUUID(), targetId, anchor, hit.getLocation(),
                    shooter == null ? null : shooter.getUUID(), audible, PULL_TICKS
            ));
        }
    }

    /**
     * Ends a shot that struck nothing: the hook vanishes at once, no rope is made, and the rod
     * drops at the carrier's current position and velocity.
     */
    public static void releaseVisualHook(Projectile carrier, Entity hook, ItemStack ammunition) {
        hook.stopRiding();
        hook.discard();

        if (carrier.level() instanceof ServerLevel level) {
            if (SpecialAmmoSounds.ownsImpactCue(carrier, ammunition)) {
                SpecialAmmoSounds.playFishingRodRetrieve(level, carrier.getOwner(), carrier.position());
            }
            settlePhysicalRod(level, carrier, ammunition, carrier.position(), carrier.getDeltaMovement());
        }
    }

    public static boolean isManagedVisualHook(Entity entity) {
        // Only vanilla fishing hooks can be managed.
        if (!(entity instanceof FishingHook)) {
            return false;
        }
        // A hook counts as managed when it carries the persistent flag or is riding an
        // IntuitiveProjectile that holds a rod.
        boolean managed = entity.getPersistentData().getBoolean(MANAGED_VISUAL_HOOK_KEY).orElse(false)
                || entity.getVehicle() instanceof IntuitiveProjectile carrier
                && isFishingRod(carrier.getItem());
        if (entity.level().isClientSide() && managed) {
            CLIENT_MANAGED_HOOKS.add(entity.getUUID());
        }
        // On the client a hook seen once as managed stays managed; on the server only the live
        // check counts.
        return managed || entity.level().isClientSide()
                && CLIENT_MANAGED_HOOKS.contains(entity.getUUID());
    }

    public static void markManagedVisualHook(Entity entity) {
        // Sets the flag later read by isManagedVisualHook.
        entity.getPersistentData().putBoolean(MANAGED_VISUAL_HOOK_KEY, true);
    }

    public static void forgetVisualHook(Entity entity) {
        // Clears only the client-side memory; the persistent flag on the entity is left as it is.
        CLIENT_MANAGED_HOOKS.remove(entity.getUUID());
    }

    /**
     * -1 means the impact was not applicable; 0 means this carrier was already handled.
     */
    public static int registerExternalImpact(Projectile carrier, HitResult hit) {
        // A return of 1 means this call claimed the carrier, whether or not a rope was queued.
        if (!(carrier.level() instanceof ServerLevel level) || hit.getType() == HitResult.Type.MISS) {
            return -1;
        }
        // beginImpact dedupes by carrier UUID, so a second report of the same impact returns 0 and
        // does nothing.
        if (!beginImpact(level, carrier.getUUID())) {
            return 0;
        }

        Entity shooter = carrier.getOwner();
        // A missing or dead shooter still claims the impact (1) but queues no rope.
        if (shooter == null || invalidEndpoint(shooter)) {
            return 1;
        }

        if (hit instanceof EntityHitResult entityHit) {
            Entity rawTarget = entityHit.getEntity();
            Entity target = pullableRoot(rawTarget);
            if (target instanceof EndCrystal crystal) {
                if (!crystal.isRemoved()) {
                    // A crystal is hit with a maximal thrown-damage amount credited to the carrier
                    // and shooter instead of being pulled.
                    crystal.hurt(level.damageSources().thrown(carrier, shooter), Float.MAX_VALUE);
                }
                return 1;
            }
            // Hooking oneself or one's own boat or minecart queues nothing.
            if (target == shooter || target == pullableRoot(shooter) || invalidEndpoint(target)) {
                return 1;
            }
            if (target instanceof ItemEntity item) {
                // Clears the pickup delay so the item can be taken as soon as it is pulled in.
                item.setNoPickUpDelay();
            }
            enqueue(level, new ActiveRope(carrier.getUUID(), shooter.getUUID(), target.getUUID(), null, PULL_TICKS));
            return 1;
        }

        if (hit instanceof BlockHitResult blockHit) {
            Direction face = blockHit.getDirection();
            Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
            // Example: a hit at (10.5, 64, 3.2) on the NORTH face, normal (0, 0, -1), anchors at
            // (10.5, 64, 2.15).
            Vec3 safeAnchor = blockHit.getLocation().add(normal.scale(BLOCK_FACE_CLEARANCE));
            enqueue(level, new ActiveRope(carrier.getUUID(), shooter.getUUID(), null, safeAnchor, PULL_TICKS));
        }
        // Other hit types are claimed without a rope.
        return 1;
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // Identity set matching the identity keys of ACTIVE, so levels are compared by reference.
        Set<ServerLevel> loaded = Collections.newSetFromMap(new IdentityHashMap<>());
        event.getServer().getAllLevels().forEach(loaded::add);
        synchronized (ACTIVE) {
            Iterator<Map.Entry<ServerLevel, LevelState>> iterator = ACTIVE.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ServerLevel, LevelState> entry = iterator.next();
                // State of a level that is no longer loaded is dropped without being ticked.
                if (!loaded.contains(entry.getKey())) {
                    iterator.remove();
                    continue;
                }
                tickState(entry.getKey(), entry.getValue());
                if (entry.getValue().isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Ticks one level outside the server-tick path, with the same cleanup of empty state as
     * onServerTick.
     */
    public static void tickLevel(ServerLevel level) {
        synchronized (ACTIVE) {
            LevelState state = ACTIVE.get(level);
            if (state == null) {
                return;
            }
            tickState(level, state);
            if (state.isEmpty()) {
                ACTIVE.remove(level);
            }
        }
    }

    public static int activeRopeCount(ServerLevel level) {
        synchronized (ACTIVE) {
            LevelState state = ACTIVE.get(level);
            // Counts queued ropes, including ones that have already run out but not yet been
            // removed by a tick.
            return state == null ? 0 : state.ropes.size();
        }
    }

    public static void clearLevel(ServerLevel level) {
        synchronized (ACTIVE) {
            // Drops all ropes and dedupe entries of the level; visual hooks still in the world are
            // removed with no retrieve sound.
            LevelState state = ACTIVE.remove(level);
            if (state != null) {
                state.visualHooks.forEach(visual -> {
                    Entity hook = level.getEntity(visual.hookId);
                    if (hook != null) {
                        hook.discard();
                    }
                });
            }
        }
    }

    private static void enqueue(ServerLevel level, ActiveRope rope) {
        synchronized (ACTIVE) {
            LevelState state = ACTIVE.computeIfAbsent(level, ignored -> new LevelState());
            state.ropes.add(rope);
        }
    }

    /**
     * Returns true only for the first impact of a carrier; the set is cleared once a level has no
     * ropes left, so dedupe only lasts while ropes are active.
     */
    private static boolean beginImpact(ServerLevel level, UUID carrierId) {
        synchronized (ACTIVE) {
            return ACTIVE.computeIfAbsent(level, ignored -> new LevelState()).seenCarrierIds.add(carrierId);
        }
    }

    /**
     * Visual hooks are ticked first, then each rope adds contributions and records its live
     * entities in endpoints, so solver output, which is keyed by UUID, can be mapped back to
     * entities.
     */
    private static void tickState(ServerLevel level, LevelState state) {
        tickVisualHooks(level, state);

        List<GrapplePullSolver.Contribution> contributions = new ArrayList<>();
        Map<UUID, Entity> endpoints = new HashMap<>();
        Iterator<ActiveRope> iterator = state.ropes.iterator();
        while (iterator.hasNext()) {
            ActiveRope rope = iterator.next();
            Entity shooter = level.getEntity(rope.shooterId);
            // A rope ends when its shooter is gone or dead, or its ticks have run out.
            if (shooter == null || invalidEndpoint(shooter) || rope.remainingTicks <= 0) {
                iterator.remove();
                continue;
            }
            endpoints.put(shooter.getUUID(), shooter);

            if (rope.anchor != null) {
                Vec3 shooterCenter = shooter.getBoundingBox().getCenter();
                Vec3 displacement = rope.anchor.subtract(shooterCenter);
                // A block rope pulls only the shooter, at full share, toward the anchor from the
                // centre of the shooter's box.
                addEndpointContribution(contributions, shooter, displacement, 1.0, GrapplePullSolver.MAX_ROPE_SPEED, false);
            } else {
                Entity target = rope.targetId == null ? null : level.getEntity(rope.targetId);
                // Crystals are checked before re-rooting, so a crystal target ends the rope.
                if (target == null || invalidEndpoint(target) || target instanceof EndCrystal) {
                    iterator.remove();
                    continue;
                }
                // Re-rooted every tick because the target may have mounted or left a boat or
                // minecart since the hook landed.
                target = pullableRoot(target);
                if (target == shooter || target == pullableRoot(shooter) || invalidEndpoint(target)) {
                    iterator.remove();
                    continue;
                }
                endpoints.put(target.getUUID(), target);
                if (target instanceof ItemEntity item) {
                    item.setNoPickUpDelay();
                }

                GrapplePullSolver.TargetClass targetClass = classifyTarget(target);
                GrapplePullSolver.Shares shares = GrapplePullSolver.shares(targetClass);
                // Items are reeled to a point 1.25 blocks ahead of the eyes and 0.7 below, so they
                // land in front of the shooter; other targets pull between box centres.
                Vec3 shooterEndpoint = targetClass == GrapplePullSolver.TargetClass.ITEM
                        ? shooter.getEyePosition().add(shooter.getLookAngle().scale(1.25)).add(0, -0.7, 0)
                        : shooter.getBoundingBox().getCenter();
                Vec3 targetCenter = target.getBoundingBox().getCenter();
                Vec3 ropeVector = targetCenter.subtract(shooterEndpoint);

                // Item speed has its own cap, not scaled by share; other targets are capped at the
                // rope speed times their share.
                double targetCap = targetClass == GrapplePullSolver.TargetClass.ITEM
                        ? GrapplePullSolver.MAX_ITEM_SPEED : GrapplePullSolver.MAX_ROPE_SPEED * shares.targetShare();
                // The target moves against the rope vector, toward the shooter, with duplicate
                // requests averaged; the shooter moves along it, toward the target.
                addEndpointContribution(
                        contributions, target, ropeVector.scale(-1.0),
                        shares.targetShare(), targetCap, true
                );
                addEndpointContribution(
                        contributions, shooter, ropeVector,
                        shares.shooterShare(), GrapplePullSolver.MAX_ROPE_SPEED * shares.shooterShare(), false
                );
            }

            // With PULL_TICKS = 8 a rope adds contributions on 8 ticks, then is removed.
            rope.remainingTicks--;
            if (rope.remainingTicks <= 0) {
                iterator.remove();
            }
        }

        // Entities that died or were removed during the tick are skipped before the velocity is
        // applied.
        GrapplePullSolver.solve(contributions).forEach((entityId, vector) -> {
            Entity endpoint = endpoints.get(entityId);
            if (endpoint != null && !invalidEndpoint(endpoint)) {
                applyCollisionSafeVelocity(level, endpoint, new Vec3(vector.x(), vector.y(), vector.z()));
            }
        });

        // With no ropes left the dedupe set is reset, so carriers can be claimed again later.
        if (state.ropes.isEmpty()) {
            state.seenCarrierIds.clear();
        }
    }

    private static void tickVisualHooks(ServerLevel level, LevelState state) {
        Iterator<VisualHook> iterator = state.visualHooks.iterator();
        while (iterator.hasNext()) {
            VisualHook visual = iterator.next();
            Entity hook = level.getEntity(visual.hookId);
            // A hook that vanished or has run out of time still gets its retrieve cue through
            // finishVisualHook.
            if (hook == null || hook.isRemoved() || visual.remainingTicks <= 0) {
                finishVisualHook(level, visual, hook);
                iterator.remove();
                continue;
            }

            if (visual.targetId != null) {
                Entity target = level.getEntity(visual.targetId);
                if (target == null || invalidEndpoint(target)) {
                    finishVisualHook(level, visual, hook);
                    iterator.remove();
                    continue;
                }
                // The hook is placed at 80% of the target's height, so it shows on the body rather
                // than at its feet.
                hook.setPos(target.getX(), target.getY(0.8), target.getZ());
            } else if (visual.anchor != null) {
                hook.setPos(visual.anchor);
            }

            hook.setDeltaMovement(Vec3.ZERO);
            // Forces the server to send the pinned position to clients.
            hook.needsSync = true;
            visual.remainingTicks--;
            if (visual.remainingTicks <= 0) {
                finishVisualHook(level, visual, hook);
                iterator.remove();
            }
        }
    }

    /**
     * Plays the retrieve cue at the hook's position, or at the impact point when the hook no
     * longer exists, then removes the hook if it is still present.
     */
    private static void finishVisualHook(
            ServerLevel level,
            VisualHook visual,
            @Nullable Entity hook
    ) {
        Vec3 cuePosition = hook == null ? visual.fallbackPosition : hook.position();
        if (visual.audible) {
            Entity shooter = visual.shooterId == null ? null : level.getEntity(visual.shooterId);
            SpecialAmmoSounds.playFishingRodRetrieve(level, shooter, cuePosition);
        }
        if (hook != null && !hook.isRemoved()) {
            hook.discard();
        }
    }

    private static void addEndpointContribution(
            List<GrapplePullSolver.Contribution> contributions,
            Entity endpoint,
            Vec3 displacement,
            double share,
            double cap,
            boolean averageDuplicates
    ) {
        // Zero share or cap, a rope shorter than 0.35 blocks, or a NaN or infinite displacement
        // adds nothing.
        if (share <= 0.0 || cap <= 0.0
                || displacement.lengthSqr() <= MIN_ROPE_LENGTH_SQUARED
                || !finite(displacement)) {
            return;
        }
        // Each tick requests a fixed fraction of the remaining rope displacement, weighted by share.
        Vec3 requested = displacement.scale(GrapplePullSolver.ROPE_DISTANCE_FRACTION * share);
        contributions.add(new GrapplePullSolver.Contribution(
                endpoint.getUUID(),
                new GrapplePullSolver.Vector(requested.x, requested.y, requested.z),
                cap,
                averageDuplicates
        ));
    }

    /**
     * Halves the requested velocity up to 8 times until a path is free; a request of 2.0 is last
     * tried at 2/128 = 0.015625, and if no try is free the velocity stays unchanged.
     */
    private static void applyCollisionSafeVelocity(ServerLevel level, Entity entity, Vec3 requested) {
        Vec3 safe = requested;
        for (int attempt = 0; attempt < 8; attempt++) {
            // Below a length of 1e-4 halving further is pointless, so the entity is left alone.
            if (safe.lengthSqr() < 1.0E-8) {
                return;
            }
            if (pathIsCollisionFree(level, entity, safe)) {
                // Keep a quarter of the current motion, without downward motion while on the ground.
                Vec3 retained = entity.getDeltaMovement().scale(0.25);
                if (entity.onGround() && retained.y < 0.0) {
                    retained = new Vec3(retained.x, 0.0, retained.z);
                }
                // The new velocity replaces the old one rather than adding to it in full.
                entity.setDeltaMovement(retained.add(safe));
                if (entity instanceof ServerPlayer player) {
                    // Makes the server send the new velocity to the player's client.
                    player.hurtMarked = true;
                }
                return;
            }
            safe = safe.scale(0.5);
        }
    }

    private static boolean pathIsCollisionFree(ServerLevel level, Entity entity, Vec3 motion) {
        // Samples about every quarter block, from 1 to 32 steps: a length of 1.3 gives ceil(5.2) =
        // 6 steps, and a length of 10 would give 40 but is capped at 32.
        int steps = Math.max(1, Math.min(32, (int) Math.ceil(motion.length() * 4.0)));
        for (int step = 1; step <= steps; step++) {
            Vec3 offset = motion.scale((double) step / steps);
            // Each step tests the whole bounding box moved by a growing fraction of the motion.
            if (!level.noCollision(entity, entity.getBoundingBox().move(offset))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Order matters: items first, then bosses, heavy mobs, vehicles, and everything else as
     * ordinary; the solver turns the class into shooter and target shares.
     */
    private static GrapplePullSolver.TargetClass classifyTarget(Entity target) {
        if (target instanceof ItemEntity) {
            return GrapplePullSolver.TargetClass.ITEM;
        }
        if (target instanceof WitherBoss || target instanceof EnderDragon) {
            return GrapplePullSolver.TargetClass.BOSS;
        }
        if (target instanceof IronGolem || target instanceof Warden) {
            return GrapplePullSolver.TargetClass.HEAVY_LIVING;
        }
        if (target instanceof AbstractBoat || target instanceof AbstractMinecart) {
            return GrapplePullSolver.TargetClass.VEHICLE;
        }
        return GrapplePullSolver.TargetClass.ORDINARY;
    }

    private static Entity pullableRoot(Entity target) {
        // A dragon body part resolves to the dragon itself.
        if (target instanceof EnderDragonPart part) {
            return part.parentMob;
        }
        Entity root = target.getRootVehicle();
        // Only a boat or minecart root stands in for its rider; riders of other mounts are pulled
        // themselves.
        return root instanceof AbstractBoat || root instanceof AbstractMinecart ? root : target;
    }

    private static void settlePhysicalRod(
            ServerLevel level,
            Projectile carrier,
            ItemStack ammunition,
            HitResult hit
    ) {
        // Drops the rod at the hit point, carrying on the carrier's motion.
        settlePhysicalRod(level, carrier, ammunition, hit.getLocation(), carrier.getDeltaMovement());
    }

    private static void settlePhysicalRod(
            ServerLevel level,
            Projectile carrier,
            ItemStack ammunition,
            Vec3 position,
            Vec3 incoming
    ) {
        Entity owner = carrier.getOwner();
        // No rod drops for intangible or magic ammunition or for creative owners.
        if (AmmoBehaviors.isIntangible(ammunition)
                || MagicProjectileAmmunition.isMagic(ammunition)
                || owner instanceof Player player && isCreative(player)) {
            return;
        }

        // One rod loses one durability point; if that breaks it, nothing drops.
        ItemStack physical = ammunition.copyWithCount(1);
        LivingEntity durabilityOwner = owner instanceof LivingEntity living ? living : null;
        physical.hurtAndBreak(1, level, durabilityOwner, ignored -> { });
        if (physical.isEmpty()) {
            return;
        }

        // The item spawns 0.12 above the point with 12% of the incoming velocity and at least 0.08
        // upward; incoming (1, -0.5, 0) gives (0.12, max(0.08, 0.02) = 0.08, 0).
        ItemEntity dropped = new ItemEntity(
                level, position.x, position.y + 0.12, position.z, physical,
                incoming.x * 0.12, Math.max(0.08, incoming.y * 0.12 + 0.08),
                incoming.z * 0.12
        );
        // The normal pickup delay applies, unlike pulled items, whose delay is cleared.
        dropped.setDefaultPickUpDelay();
        level.addFreshEntity(dropped);
    }

    private static boolean isCreative(Player player) {
        // Server players are judged by their game mode; other players by the creative or
        // instabuild flags.
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
        }
        return player.isCreative() || player.getAbilities().instabuild;
    }

    private static boolean finite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }

    private static boolean invalidEndpoint(Entity entity) {
        // Non-living entities are invalid only once removed; living ones also once dead.
        return entity.isRemoved() || entity instanceof LivingEntity living && !living.isAlive();
    }

    /**
     * Per-level state: queued ropes, carriers already claimed, and hooks being pinned; it counts
     * as empty only when both lists are empty.
     */
    private static final class LevelState {
        private final List<ActiveRope> ropes = new ArrayList<>();
        private final Set<UUID> seenCarrierIds = new HashSet<>();
        private final List<VisualHook> visualHooks = new ArrayList<>();

        private boolean isEmpty() {
            return this.ropes.isEmpty() && this.visualHooks.isEmpty();
        }
    }

    /**
     * A hook pinned to a target or block anchor until remainingTicks reaches zero;
     * fallbackPosition is the impact point used for the cue when the hook is gone.
     */
    private static final class VisualHook {
        private final UUID hookId;
        @Nullable private final UUID targetId;
        @Nullable private final Vec3 anchor;
        private final Vec3 fallbackPosition;
        @Nullable private final UUID shooterId;
        private final boolean audible;
        private int remainingTicks;

        private VisualHook(
                UUID hookId,
                @Nullable UUID targetId,
                @Nullable Vec3 anchor,
                Vec3 fallbackPosition,
                @Nullable UUID shooterId,
                boolean audible,
                int remainingTicks
        ) {
            this.hookId = hookId;
            this.targetId = targetId;
            this.anchor = anchor;
            this.fallbackPosition = fallbackPosition;
            this.shooterId = shooterId;
            this.audible = audible;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * One pull between a shooter and either a target entity or a fixed block anchor; exactly one
     * of targetId and anchor is set by registerExternalImpact.
     */
    private static final class ActiveRope {
        private final UUID carrierId;
        private final UUID shooterId;
        @Nullable private final UUID targetId;
        @Nullable private final Vec3 anchor;
        private int remainingTicks;

        private ActiveRope(
                UUID carrierId,
                UUID shooterId,
                @Nullable UUID targetId,
                @Nullable Vec3 anchor,
                int remainingTicks
        ) {
            this.carrierId = carrierId;
            this.shooterId = shooterId;
            this.targetId = targetId;
            this.anchor = anchor;
            this.remainingTicks = remainingTicks;
        }
    }
}
