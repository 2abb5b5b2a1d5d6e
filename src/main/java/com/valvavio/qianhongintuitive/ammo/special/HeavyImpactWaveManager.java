/*
 * Runs server-side expanding ring effects (fire, wind and ground shock) that grow outward over a
 * set number of ticks. Each public start method builds a wave from an impact-speed profile or
 * direct arguments and passes it to enqueueAndPrime, which stores it in a per-level list under the
 * ACTIVE lock and runs its first tick at once. onServerTick, or tickLevel for one level, then
 * advances every stored wave, drops those whose tick reports completion and removes lists that
 * become empty. Waves in levels the server no longer lists are cancelled instead of ticked. Each
 * wave keeps its own sets so an entity or block position is handled at most once.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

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
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side, expanding impact waves that are ticked per level.
 */
public final class HeavyImpactWaveManager {
    /**
     * Keyed by ServerLevel object identity; every read and write happens inside synchronized
     * (ACTIVE), and a level keeps an entry only while its list holds at least one wave, since each
     * path that empties a list also removes the entry.
     */
    private static final Map<ServerLevel, List<Wave>> ACTIVE = new IdentityHashMap<>();
    /**
     * Shared by all ground shockwaves: each new crack takes the next value as its breaker id for
     * destroyBlockProgress, so overlays from different cracks do not share an id.
     */
    private static final AtomicInteger NEXT_BREAKER_ID = new AtomicInteger(-1_000_000_000);

    private HeavyImpactWaveManager() {
    }

    /**
     * Radius and expansion ticks come from the firestorm profile for the impact speed; ownerUuid
     * later decides whose permissions fire placement is checked against.
     */
    public static void startFirestorm(
            ServerLevel level,
            Vec3 center,
            double impactSpeed,
            @Nullable UUID ownerUuid
    ) {
        ImpactWaveProfile profile = ImpactWaveProfile.firestorm(impactSpeed);
        enqueueAndPrime(level, new FirestormWave(
                center,
                profile.radius(),
                profile.expansionTicks(),
                ownerUuid
        ));
    }

    /**
     * Uses the four-argument WindWave constructor, so the wave expands over the default 8 ticks.
     */
    public static void startWindBurst(
            ServerLevel level,
            Vec3 center,
            float radius,
            double impulse,
            boolean heavy
    ) {
        enqueueAndPrime(level, new WindWave(center, radius, impulse, heavy));
    }

    /**
     * Light wind burst: heavy is false, which selects the breeze burst sound and the louder volume
     * in WindWave.playLayeredSound.
     */
    public static void startBreezeRodBurst(ServerLevel level, Vec3 center, double impactSpeed) {
        ImpactWaveProfile profile = ImpactWaveProfile.breezeBurst(impactSpeed);
        enqueueAndPrime(level, new WindWave(
                center,
                (float) profile.radius(),
                profile.impulse(),
                false,
                profile.expansionTicks()
        ));
    }

    /**
     * Shares the heavy-core profile with startGroundShockwave, but here only the wind ring is
     * started, with heavy set to true.
     */
    public static void startHeavyCoreWindBurst(ServerLevel level, Vec3 center, double impactSpeed) {
        ImpactWaveProfile profile = ImpactWaveProfile.heavyCore(impactSpeed);
        enqueueAndPrime(level, new WindWave(
                center,
                (float) profile.radius(),
                profile.impulse(),
                true,
                profile.expansionTicks()
        ));
    }

    /**
     * The radius comes from heavyCoreDestructionRadius rather than the profile's own radius; the
     * placement origin is stored as an immutable copy, so later changes to a mutable position
     * passed in do not move the placement search.
     */
    public static void startGroundShockwave(
            ServerLevel level,
            Vec3 center,
            double impactSpeed,
            @Nullable UUID ownerUuid,
            @Nullable BlockPos placementSearchOrigin,
            boolean placeHeavyCoreAfterDestruction
    ) {
        ImpactWaveProfile profile = ImpactWaveProfile.heavyCore(impactSpeed);
        enqueueAndPrime(level, new GroundShockwave(
                center,
                ImpactWaveProfile.heavyCoreDestructionRadius(impactSpeed),
                profile.expansionTicks(),
                profile.destroyHardness(),
                ownerUuid,
                placementSearchOrigin == null ? null : placementSearchOrigin.immutable(),
                placeHeavyCoreAfterDestruction
        ));
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // Identity-based set so membership matches the identity keys of ACTIVE.
        Set<ServerLevel> loadedLevels = Collections.newSetFromMap(new IdentityHashMap<>());
        event.getServer().getAllLevels().forEach(loadedLevels::add);

        synchronized (ACTIVE) {
            Iterator<Map.Entry<ServerLevel, List<Wave>>> iterator = ACTIVE.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ServerLevel, List<Wave>> entry = iterator.next();
                // A level missing from the server's list is not ticked again: its waves are
                // cancelled, which clears shockwave crack overlays and drops any pending heavy
                // core, and the entry is discarded.
                if (!loadedLevels.contains(entry.getKey())) {
                    entry.getValue().forEach(wave -> wave.cancel(entry.getKey()));
                    iterator.remove();
                    continue;
                }
                tickWaves(entry.getKey(), entry.getValue());
                // Removing the emptied list keeps the rule that only levels with active waves have
                // an entry.
                if (entry.getValue().isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Advances one level's waves on demand; this pass is separate from onServerTick's, so a level
     * ticked both ways in the same server tick advances twice.
     */
    public static void tickLevel(ServerLevel level) {
        synchronized (ACTIVE) {
            List<Wave> waves = ACTIVE.get(level);
            if (waves == null) {
                return;
            }
            tickWaves(level, waves);
            if (waves.isEmpty()) {
                ACTIVE.remove(level);
            }
        }
    }

    /**
     * Levels without an entry report 0.
     */
    public static int activeWaveCount(ServerLevel level) {
        synchronized (ACTIVE) {
            List<Wave> waves = ACTIVE.get(level);
            return waves == null ? 0 : waves.size();
        }
    }

    /**
     * Removes the level's waves without ticking them, giving each its cancel callback.
     */
    public static void clearLevel(ServerLevel level) {
        synchronized (ACTIVE) {
            List<Wave> waves = ACTIVE.remove(level);
            if (waves != null) {
                waves.forEach(wave -> wave.cancel(level));
            }
        }
    }

    /**
     * The wave is ticked immediately after being added, so its first ring (age 0) appears in the
     * same tick it starts. A wave that finishes on that first tick, such as a wind or fire wave
     * with one expansion tick, is removed right away and its empty list with it.
     */
    private static void enqueueAndPrime(ServerLevel level, Wave wave) {
        synchronized (ACTIVE) {
            List<Wave> waves = ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>());
            waves.add(wave);
            if (wave.tick(level)) {
                waves.remove(wave);
            }
            if (waves.isEmpty()) {
                ACTIVE.remove(level);
            }
        }
    }

    private static void tickWaves(ServerLevel level, List<Wave> waves) {
        // Each wave is ticked exactly once; those returning true are removed in the same pass.
        waves.removeIf(wave -> wave.tick(level));
    }

    /**
     * tick advances one step and returns true once the wave has finished and may be discarded;
     * cancel is called only when a wave is dropped early, and does nothing by default.
     */
    private interface Wave {
        boolean tick(ServerLevel level);

        default void cancel(ServerLevel level) {
        }
    }

    /**
     * Fire ring that sets on fire or ignites each living entity it passes, and places fire in air
     * blocks inside the band swept since the previous tick.
     */
    private static final class FirestormWave implements Wave {
        private final Vec3 center;
        private final double maxRadius;
        private final int expansionTicks;
        @Nullable
        private final UUID ownerUuid;
        /**
         * Holds UUIDs of entities already handled, so each is ignited at most once per wave.
         */
        private final Set<UUID> affectedEntities = new HashSet<>();
        /**
         * Positions already considered for fire; bands of neighbouring ticks overlap by 0.8 blocks
         * on each side, and this set stops a position being tried twice.
         */
        private final Set<BlockPos> attemptedFire = new HashSet<>();
        private int age;
        /**
         * Radius of the previous tick, used as the inner edge of the next fire band.
         */
        private double previousRadius;

        private FirestormWave(Vec3 center, double maxRadius, int expansionTicks, @Nullable UUID ownerUuid) {
            this.center = center;
            this.maxRadius = Math.max(1.0D, maxRadius);
            this.expansionTicks = Math.max(1, expansionTicks);
            this.ownerUuid = ownerUuid;
        }

        @Override
        public boolean tick(ServerLevel level) {
            // Extra ticks after completion do nothing and keep reporting completion.
            if (this.age >= this.expansionTicks) {
                return true;
            }
            // Linear growth: with maxRadius 6 and expansionTicks 4, ages 0 to 3 give radii 1.5, 3,
            // 4.5 and 6, so the last tick reaches exactly maxRadius.
            double radius = this.maxRadius * (this.age + 1.0D) / this.expansionTicks;
            this.emitFireRing(level, radius);
            this.sweepEntities(level, radius);
            this.spreadFire(level, radius);
            this.playLayeredSound(level);
            this.previousRadius = radius;
            this.age++;
            return this.age >= this.expansionTicks;
        }

        private void emitFireRing(ServerLevel level, double radius) {
            // At least 16 points, otherwise about 18 per block of radius; radius 3 gives 54.
            int count = Math.max(16, Mth.ceil(radius * 18.0D));
            for (int i = 0; i < count; i++) {
                double angle = Math.PI * 2.0D * i / count;
                double x = this.center.x + Math.cos(angle) * radius;
                double z = this.center.z + Math.sin(angle) * radius;
                // Height wobbles by up to 0.16 in three waves around the ring, and adding age
                // shifts the pattern each tick.
                double y = this.center.y + 0.12D + Math.sin(angle * 3.0D + this.age) * 0.16D;
                level.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.04D, 0.10D, 0.04D, 0.025D);
                // Smoke at every third point and lava at every eleventh; adding age makes these
                // points move along the ring from tick to tick.
                if ((i + this.age) % 3 == 0) {
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 0.18D, z, 1, 0.06D, 0.12D, 0.06D, 0.015D);
                }
                if ((i + this.age) % 11 == 0) {
                    level.sendParticles(ParticleTypes.LAVA, x, y, z, 1, 0.04D, 0.08D, 0.04D, 0.0D);
                }
            }
        }

        private void sweepEntities(ServerLevel level, double radius) {
            // Coarse box 2*radius+3 wide and 5 tall around the centre; the precise test below uses
            // horizontal distance.
            AABB search = AABB.ofSize(this.center, radius * 2.0D + 3.0D, 5.0D, radius * 2.0D + 3.0D);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, search)) {
                Vec3 bodyCenter = entity.getBoundingBox().getCenter();
                double distance = Math.hypot(
                        bodyCenter.x - this.center.x,
                        bodyCenter.z - this.center.z
                );
                // An entity counts when its body centre is within radius plus three quarters of
                // its width horizontally and within 2.75 vertically. The add call runs only after
                // both pass, so it records new entities and rejects repeats. Example: radius 3 and
                // width 0.6 give a reach of 3.45.
                if (distance > radius + entity.getBbWidth() * 0.75D
                        || Math.abs(bodyCenter.y - this.center.y) > 2.75D
                        || !this.affectedEntities.add(entity.getUUID())) {
                    continue;
                }
                // Creepers get their fuse lit rather than being set on fire; every other living
                // entity burns for 12 seconds.
                if (entity instanceof Creeper creeper) {
                    if (!creeper.isIgnited()) {
                        creeper.ignite();
                    }
                } else {
                    entity.igniteForSeconds(12.0F);
                }
            }
        }

        private void spreadFire(ServerLevel level, double radius) {
            // With area fire disabled for the level, entities still ignite but no blocks change.
            if (!ProjectileWorldModificationRules.areaFireEnabled(level)) {
                return;
            }
            Entity owner = this.ownerUuid == null ? null : level.getEntity(this.ownerUuid);
            // When an owner UUID is set but the entity cannot be found in the level, no fire is
            // placed on this tick.
            if (this.ownerUuid != null && owner == null) {
                return;
            }
            // Half-width of the block square scanned, covering the 0.8 margin around the radius.
            int horizontal = Mth.ceil(radius + 0.75D);
            int baseY = Mth.floor(this.center.y);
            int originX = Mth.floor(this.center.x);
            int originZ = Mth.floor(this.center.z);
            for (int dx = -horizontal; dx <= horizontal; dx++) {
                for (int dz = -horizontal; dz <= horizontal; dz++) {
                    // Distance from the exact wave centre to each block column's centre. Example:
                    // centre x 10.3 and dx 0 give an x offset of 0.5 - 0.3 = 0.2.
                    double distance = Math.hypot(dx + 0.5D - (this.center.x - Mth.floor(this.center.x)),
                            dz + 0.5D - (this.center.z - Mth.floor(this.center.z)));
                    // Keeps only the band between previousRadius - 0.8 and radius + 0.8; previous
                    // 1.5 and radius 3 give distances 0.7 to 3.8.
                    if (distance > radius + 0.8D || distance < Math.max(0.0D, this.previousRadius - 0.8D)) {
                        continue;
                    }
                    // Four layers, from one block below the centre's block to two above.
                    for (int dy = -1; dy <= 2; dy++) {
                        BlockPos firePos = new BlockPos(originX + dx, baseY + dy, originZ + dz);
                        // Positions are recorded before the checks below, so a position that fails
                        // once is never retried.
                        if (!this.attemptedFire.add(firePos)) {
                            continue;
                        }
                        // Only air positions, and only where maySpreadFire allows for the owner
                        // (null when no owner UUID was given).
                        if (!level.getBlockState(firePos).isAir()
                                || !ProjectileWorldModificationRules.maySpreadFire(level, owner, firePos)) {
                            continue;
                        }
                        // BaseFireBlock.getState picks the fire variant for the position; it is
                        // placed only if that state can survive there.
                        BlockState fireState = BaseFireBlock.getState(level, firePos);
                        if (fireState.canSurvive(level, firePos)) {
                            // UPDATE_ALL updates neighbours and sends the change to clients.
                            level.setBlock(firePos, fireState, Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }

        /**
         * The explosion for age 4 is checked before the final one, so with expansionTicks 5 only
         * the age-4 sound plays at the last step; with one expansion tick only the opening sound
         * plays.
         */
        private void playLayeredSound(ServerLevel level) {
            BlockPos soundPos = BlockPos.containing(this.center);
            if (this.age == 0) {
                level.playSound(null, soundPos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 2.2F, 0.72F);
            } else if (this.age == 4) {
                level.playSound(null, soundPos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.8F, 1.35F);
            } else if (this.age == this.expansionTicks - 1) {
                level.playSound(null, soundPos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 2.3F, 0.78F);
            }
        }
    }

    /**
     * Gust ring that pushes each live, non-item entity it reaches outward once, strongest near the
     * centre.
     */
    private static final class WindWave implements Wave {
        private final Vec3 center;
        private final float maxRadius;
        private final double impulse;
        private final boolean heavy;
        private final int expansionTicks;
        /**
         * UUIDs of entities already pushed, so each is pushed at most once per wave.
         */
        private final Set<UUID> pushedEntities = new HashSet<>();
        private int age;

        private WindWave(Vec3 center, float maxRadius, double impulse, boolean heavy) {
            this(center, maxRadius, impulse, heavy, 8);
        }

        private WindWave(
                Vec3 center,
                float maxRadius,
                double impulse,
                boolean heavy,
                int expansionTicks
        ) {
            this.center = center;
            // Radius is raised to at least 1 and impulse to at least 0.1, so every wave has some
            // reach and push.
            this.maxRadius = Math.max(1.0F, maxRadius);
            this.impulse = Math.max(0.1D, impulse);
            this.heavy = heavy;
            this.expansionTicks = Math.max(1, expansionTicks);
        }

        @Override
        public boolean tick(ServerLevel level) {
            if (this.age >= this.expansionTicks) {
                return true;
            }
            // Same linear growth as the fire wave: the default 8 ticks with radius 4 step by 0.5
            // per tick.
            double radius = this.maxRadius * (this.age + 1.0D) / this.expansionTicks;
            this.emitWindRing(level, radius);
            this.pushSweptEntities(level, radius);
            this.playLayeredSound(level);
            this.age++;
            return this.age >= this.expansionTicks;
        }

        private void emitWindRing(ServerLevel level, double radius) {
            // At least 14 points, otherwise about 15 per block of radius.
            int count = Math.max(14, Mth.ceil(radius * 15.0D));
            for (int i = 0; i < count; i++) {
                double angle = Math.PI * 2.0D * i / count;
                double x = this.center.x + Math.cos(angle) * radius;
                double z = this.center.z + Math.sin(angle) * radius;
                double y = this.center.y + 0.15D + 0.22D * Math.sin(angle * 2.0D + this.age * 0.8D);
                level.sendParticles(ParticleTypes.GUST, x, y, z, 1, 0.03D, 0.04D, 0.03D, 0.0D);
                // A poof cloud at every fifth point, shifting with age.
                if ((i + this.age) % 5 == 0) {
                    level.sendParticles(ParticleTypes.POOF, x, y, z, 1, 0.08D, 0.05D, 0.08D, 0.015D);
                }
            }
        }

        private void pushSweptEntities(ServerLevel level, double radius) {
            // A cube, not a flat box, because the reach test below uses full 3D distance.
            double search = radius * 2.0D + 3.0D;
            AABB bounds = AABB.ofSize(this.center, search, search, search);
            // Any live entity except item entities is considered, not only living ones.
            for (Entity entity : level.getEntities((Entity) null, bounds, e -> e.isAlive() && !(e instanceof ItemEntity))) {
                Vec3 away = entity.getBoundingBox().getCenter().subtract(this.center);
                double distance = away.length();
                // Reach is the radius plus the entity's width, with a floor of 0.75, measured from
                // its bounding-box centre.
                if (distance > radius + Math.max(0.75D, entity.getBbWidth())
                        || !this.pushedEntities.add(entity.getUUID())) {
                    continue;
                }

                Vec3 direction;
                // An entity at the centre has no outward direction, so it is pushed straight up
                // and gets the full-strength factor.
                if (distance < 1.0E-5D) {
                    direction = new Vec3(0.0D, 1.0D, 0.0D);
                    distance = 0.0D;
                } else {
                    direction = away.scale(1.0D / distance);
                }

                // Factor falls from 1 at the centre to 0.65 at maxRadius and beyond. Example:
                // impulse 1.2 and distance 2 of maxRadius 4 give 1 - 0.35*0.5 = 0.825 and an
                // outward impulse of 0.99.
                double edgeFactor = 1.0D - 0.35D * Mth.clamp(distance / this.maxRadius, 0.0D, 1.0D);
                double outwardImpulse = this.impulse * edgeFactor;
                // Vertical push adds a 22% lift to the upward component and is at least 0.24; for
                // a level direction and impulse 0.99 the lift 0.2178 is raised to 0.24.
                entity.push(
                        direction.x * outwardImpulse,
                        Math.max(0.24D, direction.y * outwardImpulse + outwardImpulse * 0.22D),
                        direction.z * outwardImpulse
                );
                // hurtMarked makes the server send the changed velocity to clients.
                entity.hurtMarked = true;
            }
        }

        private void playLayeredSound(ServerLevel level) {
            // Sounds play at the start, the middle and the last step; 8 ticks give ages 0, 4 and 7
            // with pitches 1.25, 0.95 and 0.72. With 2 ticks the middle and last coincide and the
            // middle pitch wins.
            int mid = Math.max(1, this.expansionTicks / 2);
            if (this.age != 0 && this.age != mid && this.age != this.expansionTicks - 1) {
                return;
            }
            float pitch = this.age == 0 ? 1.25F : this.age == mid ? 0.95F : 0.72F;
            float volume = this.heavy ? 1.7F : 2.15F;
            level.playSound(
                    null,
                    BlockPos.containing(this.center),
                    (this.heavy ? SoundEvents.WIND_CHARGE_BURST : SoundEvents.BREEZE_WIND_CHARGE_BURST).value(),
                    SoundSource.BLOCKS,
                    volume,
                    pitch
            );
        }
    }

    /**
     * Ring that breaks weak blocks on three layers, cracks slightly harder ones, and at the end of
     * expansion may place a heavy core or drop it as an item; it keeps ticking after expansion
     * until every crack has faded.
     */
    private static final class GroundShockwave implements Wave {
        private final Vec3 center;
        private final double maxRadius;
        private final int expansionTicks;
        private final double maxDestroyHardness;
        @Nullable
        private final UUID ownerUuid;
        @Nullable
        private final BlockPos placementSearchOrigin;
        private final boolean placeHeavyCoreAfterDestruction;
        /**
         * Each position is judged at most once per wave, even across overlapping bands.
         */
        private final Set<BlockPos> visited = new HashSet<>();
        private final Map<BlockPos, Crack> cracks = new HashMap<>();
        private int age;
        private double previousRadius;
        /**
         * Set by finishImpact or cancel, so the heavy core is placed or dropped at most once.
         */
        private boolean impactFinalized;

        private GroundShockwave(
                Vec3 center,
                double maxRadius,
                int expansionTicks,
                double maxDestroyHardness,
                @Nullable UUID ownerUuid,
                @Nullable BlockPos placementSearchOrigin,
                boolean placeHeavyCoreAfterDestruction
        ) {
            this.center = center;
            this.maxRadius = Math.max(1.0D, maxRadius);
            this.expansionTicks = Math.max(1, expansionTicks);
            this.maxDestroyHardness = Math.max(0.0D, maxDestroyHardness);
            this.ownerUuid = ownerUuid;
            this.placementSearchOrigin = placementSearchOrigin;
            this.placeHeavyCoreAfterDestruction = placeHeavyCoreAfterDestruction;
        }

        @Override
        public boolean tick(ServerLevel level) {
            // Fading runs before the new ring, so cracks added this tick keep their initial stage
            // until the next tick.
            this.fadeCracks(level);
            if (this.age < this.expansionTicks) {
                double radius = this.maxRadius * (this.age + 1.0D) / this.expansionTicks;
                this.eruptRing(level, radius);
                this.previousRadius = radius;
                this.age++;

                if (this.age >= this.expansionTicks) {
                    this.finishImpact(level);
                }
            }
            // Expansion alone does not finish the wave: later ticks only fade cracks until the map
            // is empty.
            return this.age >= this.expansionTicks && this.cracks.isEmpty();
        }

        private void eruptRing(ServerLevel level, double radius) {
            int horizontal = Mth.ceil(radius + 0.8D);
            int originX = Mth.floor(this.center.x);
            int originY = Mth.floor(this.center.y);
            int originZ = Mth.floor(this.center.z);

            for (int dx = -horizontal; dx <= horizontal; dx++) {
                for (int dz = -horizontal; dz <= horizontal; dz++) {
                    // Distance from the exact centre to the centre of each block column.
                    double distance = Math.hypot(originX + dx + 0.5D - this.center.x, originZ + dz + 0.5D - this.center.z);
                    if (distance > radius + 0.8D || distance < Math.max(0.0D, this.previousRadius - 0.8D)) {
                        continue;
                    }

                    // Full hardness threshold within the inner 36% of maxRadius, 45% outside it.
                    // Example: maxDestroyHardness 3 and maxRadius 5 give 3 up to distance 1.8,
                    // then 1.35.
                    double destroyHardness = this.maxDestroyHardness
                            * (distance <= this.maxRadius * 0.36D ? 1.0D : 0.45D);
                    // Three layers around the centre's block.
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos pos = new BlockPos(originX + dx, originY + dy, originZ + dz);
                        // Blocks with a block entity are skipped; the position is recorded first,
                        // so it is never checked again.
                        if (!this.visited.add(pos) || level.getBlockEntity(pos) != null) {
                            continue;
                        }
                        BlockState state = level.getBlockState(pos);
                        if (state.isAir()) {
                            continue;
                        }
                        float hardness = state.getDestroySpeed(level, pos);
                        // Non-finite or negative hardness means the block cannot be broken, so it
                        // is left alone.
                        if (!Float.isFinite(hardness) || hardness < 0.0F) {
                            continue;
                        }
                        Entity owner = this.ownerUuid == null ? null : level.getEntity(this.ownerUuid);
                        boolean ownerAvailable = this.ownerUuid == null || owner != null;
                        // At or below the threshold the block is destroyed; up to one point above
                        // it, with the owner present and canDestroyBlock allowing it, a crack is
                        // shown, starting at stage 7 when the threshold is at least 1. Example:
                        // threshold 1.35 and hardness 1.5 give a stage-7 crack; hardness 3 is left
                        // untouched.
                        if (hardness <= destroyHardness) {
                            this.destroyWithEruption(level, pos, state);
                        } else if (ownerAvailable
                                && hardness <= destroyHardness + 1.0D
                                && ProjectileWorldModificationRules.canDestroyBlock(level, owner, pos)) {
                            this.addFadingCrack(level, pos, destroyHardness >= 1.0D ? 7 : 5);
                        }
                    }
                }
            }

            // At least 18 cloud points, otherwise about 16 per block of radius.
            int pointCount = Math.max(18, Mth.ceil(radius * 16.0D));
            for (int i = 0; i < pointCount; i++) {
                double angle = Math.PI * 2.0D * i / pointCount;
                double x = this.center.x + Math.cos(angle) * radius;
                double z = this.center.z + Math.sin(angle) * radius;
                level.sendParticles(ParticleTypes.CLOUD, x, this.center.y + 0.10D, z, 1, 0.10D, 0.05D, 0.10D, 0.025D);
            }

            // age has not yet been incremented here; 6 expansion ticks give sounds at ages 0, 3
            // and 5 with pitches 0.55, 0.655 and 0.725.
            int mid = Math.max(1, this.expansionTicks / 2);
            if (this.age == 0 || this.age == mid || this.age == this.expansionTicks - 1) {
                level.playSound(
                        null,
                        BlockPos.containing(this.center),
                        SoundEvents.ANVIL_LAND,
                        SoundSource.BLOCKS,
                        1.8F,
                        0.55F + this.age * 0.035F
                );
            }
        }

        private void finishImpact(ServerLevel level) {
            if (this.impactFinalized) {
                return;
            }
            this.impactFinalized = true;
            // Nothing is placed or dropped unless placement was requested with a search origin.
            if (!this.placeHeavyCoreAfterDestruction || this.placementSearchOrigin == null) {
                return;
            }

            Entity owner = this.ownerUuid == null ? null : level.getEntity(this.ownerUuid);
            // An owner UUID that cannot be resolved means no placement, and the core is dropped as
            // an item instead.
            if (this.ownerUuid != null && owner == null) {
                this.releasePendingCore(level);
                return;
            }

            // Search downward for the first replaceable spot resting on a sturdy
            // face; if placing there fails, drop the core as an item instead.
            for (int depth = 0; depth <= 8; depth++) {
                // Checks nine positions, from the origin down to eight blocks below it.
                BlockPos pos = this.placementSearchOrigin.below(depth);
                BlockPos support = pos.below();
                if (!level.getBlockState(pos).canBeReplaced()
                        || !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) {
                    continue;
                }

                if (this.placePendingCore(level, owner, pos, support)) {
                    return;
                }
                break;
            }

            // Also reached when none of the nine positions qualifies.
            this.releasePendingCore(level);
        }

        /**
         * Returns true only when a heavy core now stands at pos. Player owners go through normal
         * item use with a simulated click; other or absent owners get a direct placement after a
         * rule check.
         */
        private boolean placePendingCore(ServerLevel level, @Nullable Entity owner, BlockPos pos, BlockPos support) {
            ItemStack stack = new ItemStack(Items.HEAVY_CORE);
            // Simulated click on the centre of the support block's top face.
            BlockHitResult hit = new BlockHitResult(
                    Vec3.atCenterOf(support).add(0.0D, 0.5D, 0.0D),
                    Direction.UP,
                    support,
                    false
            );

            if (owner instanceof Player player) {
                BlockPlaceContext context = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, stack, hit);
                // Placement goes ahead only if the context resolves to pos itself and the player
                // may build there.
                BlockPos target = context.getClickedPos();
                if (!target.equals(pos)
                        || !level.mayInteract(player, target)
                        || !player.mayUseItemAt(target, Direction.UP, stack)) {
                    return false;
                }
                // Uses a freshly made stack, not one from the player's inventory; success also
                // requires that a heavy core actually ended up at pos.
                return stack.useOn(context).consumesAction()
                        && level.getBlockState(pos).is(Blocks.HEAVY_CORE);
            }

            if (!ProjectileWorldModificationRules.mayInteract(level, owner, pos)) {
                return false;
            }
            BlockState state = Blocks.HEAVY_CORE.defaultBlockState();
            // Waterlogged is set whenever the target position holds any fluid.
            if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
                state = state.setValue(BlockStateProperties.WATERLOGGED, !level.getFluidState(pos).isEmpty());
            }
            // Placed only if it can survive there; setBlock's result decides success.
            return state.canSurvive(level, pos) && level.setBlock(pos, state, Block.UPDATE_ALL);
        }

        /**
         * Drops one heavy core 0.2 above the centre with a small upward motion of 0.18.
         */
        private void releasePendingCore(ServerLevel level) {
            ItemEntity item = new ItemEntity(
                    level,
                    this.center.x,
                    this.center.y + 0.2D,
                    this.center.z,
                    new ItemStack(Items.HEAVY_CORE)
            );
            item.setDeltaMovement(0.0D, 0.18D, 0.0D);
            level.addFreshEntity(item);
        }

        /**
         * Nothing happens if an owner UUID is set but not found. Block particles appear only when
         * destroyBlock reports the block was removed.
         */
        private void destroyWithEruption(ServerLevel level, BlockPos pos, BlockState state) {
            Entity owner = this.ownerUuid == null ? null : level.getEntity(this.ownerUuid);
            if (this.ownerUuid != null && owner == null) {
                return;
            }
            if (!ProjectileWorldModificationRules.destroyBlock(level, owner, pos)) {
                return;
            }
            level.sendParticles(
                    new BlockParticleOption(ParticleTypes.BLOCK, state),
                    pos.getX() + 0.5D,
                    pos.getY() + 0.65D,
                    pos.getZ() + 0.5D,
                    18,
                    0.32D,
                    0.24D,
                    0.32D,
                    0.16D
            );
        }

        /**
         * A crack already at the position has its overlay cleared first, since the replacement
         * uses a new breaker id.
         */
        private void addFadingCrack(ServerLevel level, BlockPos pos, int initialStage) {
            Crack old = this.cracks.remove(pos);
            if (old != null) {
                level.destroyBlockProgress(old.breakerId, pos, -1);
            }
            Crack crack = new Crack(NEXT_BREAKER_ID.getAndIncrement(), initialStage);
            this.cracks.put(pos.immutable(), crack);
            level.destroyBlockProgress(crack.breakerId, pos, initialStage);
        }

        /**
         * Each tick a crack ages by one and drops two stages: initial stage 7 shows 5, 3 and 1,
         * then reaches -1 and is removed. A crack is also removed once its block has become air.
         */
        private void fadeCracks(ServerLevel level) {
            Iterator<Map.Entry<BlockPos, Crack>> iterator = this.cracks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BlockPos, Crack> entry = iterator.next();
                Crack crack = entry.getValue();
                crack.age++;
                int stage = crack.initialStage - crack.age * 2;
                if (stage < 0 || level.getBlockState(entry.getKey()).isAir()) {
                    level.destroyBlockProgress(crack.breakerId, entry.getKey(), -1);
                    iterator.remove();
                } else {
                    level.destroyBlockProgress(crack.breakerId, entry.getKey(), stage);
                }
            }
        }

        @Override
        public void cancel(ServerLevel level) {
            // Clears every overlay, then drops the heavy core if placement was requested and not
            // yet done, even without a search origin.
            this.cracks.forEach((pos, crack) -> level.destroyBlockProgress(crack.breakerId, pos, -1));
            this.cracks.clear();
            if (!this.impactFinalized && this.placeHeavyCoreAfterDestruction) {
                this.impactFinalized = true;
                this.releasePendingCore(level);
            }
        }
    }

    /**
     * Per-position crack overlay: its breaker id, its starting stage, and the number of fade ticks
     * it has gone through.
     */
    private static final class Crack {
        private final int breakerId;
        private final int initialStage;
        private int age;

        private Crack(int breakerId, int initialStage) {
            this.breakerId = breakerId;
            this.initialStage = initialStage;
        }
    }
}
