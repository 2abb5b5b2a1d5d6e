// Stand-in for Minecraft's Level: the plain world (blocks in a map, block entities, entities, time, weather, rules) that records its sounds, particles and events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final RandomSource random = RandomSource.create();
    private final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final LevelData levelData = new LevelData();
    private final GameRules gameRules = new GameRules();
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem();
    private final DamageSources damageSources = new DamageSources(RegistryAccess.BUILTIN);
    private @Nullable FuelValues fuelValues;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected long gameTime;
    // What the level did that only a client would see, recorded for tests to read.
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SentParticle> particles = new ArrayList<>();
    public final List<LevelEventCall> levelEvents = new ArrayList<>();
    public final List<GameEventCall> gameEvents = new ArrayList<>();
    public final List<EntityEventCall> entityEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public DamageSources damageSources() { return damageSources; }

    public EnvironmentAttributeSystem environmentAttributes() { return environmentAttributes; }

    public FuelValues fuelValues() {
        if (fuelValues == null) fuelValues = FuelValues.vanillaBurnTimes(registryAccess(), FeatureFlags.DEFAULT_FLAGS);
        return fuelValues;
    }

    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    public Difficulty getDifficulty() { return difficulty; }

    public LevelData getLevelData() { return levelData; }

    public GameRules getGameRules() { return gameRules; }

    /**
     * Height is fixed at -64 up to 319 for every dimension, and an x or z of exactly -30000000
     * counts as outside, unlike Minecraft, which takes the height from the dimension and accepts
     * -30000000.
     */
    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000;
    }

    // Blocks

    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * The flags are ignored, and no removal or placement hooks, neighbour updates or client sync
     * run, unlike Minecraft, where these happen and the flags choose which updates go out.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        BlockEntity blockEntity = blockEntities.get(key);
        if (blockEntity != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(key).setRemoved();
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else {
            BlockEntityType<?> type = BlockEntityType.forBlock(state.getBlock());
            if (type != null) {
                blockEntity = type.create(key, state);
                blockEntity.setLevel(this);
                blockEntities.put(key, blockEntity);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    // Drops the block's own item (no loot tables); a waterlogged block leaves its water.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        // No break-effect level event or block-destroy game event is recorded and the entity is
        // ignored, unlike Minecraft, which sends both and passes the entity to the drops.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        if (dropBlock) Block.dropResources(state, this, pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    // Only entities block a placement here (full-cube shapes): a block with collision must not overlap a living one.
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        return !state.blocksMotion() || getEntities(null, new AABB(pos), e -> e instanceof net.minecraft.world.entity.LivingEntity).isEmpty();
    }

    // True when no block with collision overlaps the box.
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // The entity is ignored and only blocks count, each motion-blocking one as a full cube,
        // unlike Minecraft, which uses collision shapes and also counts solid entities and the
        // world border.
        for (int x = Mth.floor(box.minX); x < box.maxX; x++) {
            for (int y = Mth.floor(box.minY); y < box.maxY; y++) {
                for (int z = Mth.floor(box.minZ); z < box.maxZ; z++) {
                    if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the world bounds count, unlike Minecraft's server level, which also checks spawn
     * protection and the world border for players.
     */
    public boolean mayInteract(Entity entity, BlockPos pos) { return isInWorldBounds(pos); }

    // Nothing here spreads updates (no redstone, no neighbour shapes) or talks to clients.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    /**
     * The tick is only recorded, due at gameTime + delay (delay 4 at time 100 is due at 104), and
     * this class never runs it, unlike Minecraft, which ticks the block when due.
     */
    public void scheduleTick(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay)); }

    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { scheduledTicks.add(new ScheduledTick(pos.immutable(), fluid, gameTime + delay)); }

    // Entities

    public boolean addFreshEntity(Entity entity) {
        // No EntityJoinLevelEvent is posted, so no handler can cancel the spawn, unlike NeoForge;
        // another entity with the same id replaces the earlier map entry, where Minecraft refuses
        // a duplicate UUID.
        if (entity.isRemoved() || entities.containsValue(entity)) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        entity.setLevelCallback(reason -> removeEntity(entity));
        entity.onAddedToLevel();
        return true;
    }

    private void removeEntity(Entity entity) {
        if (entities.remove(entity.getId(), entity)) {
            entity.onRemovedFromLevel();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public @Nullable Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, area, type::isInstance)) {
            if (predicate.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
    }

    public void broadcastEntityEvent(Entity entity, byte event) { entityEvents.add(new EntityEventCall(entity, event)); }

    // Explosions

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator damageCalculator,
            Vec3 pos, float radius, boolean fire, ExplosionInteraction interaction) {
        explode(source, damageSource, damageCalculator, pos.x, pos.y, pos.z, radius, fire, interaction);
    }

    public abstract void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator damageCalculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction);

    // Recorded effects

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        sounds.add(new PlayedSound(source, x, y, z, sound, category, volume, pitch));
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
        playSound(source, x, y, z, sound.value(), category, volume, pitch);
    }

    /**
     * The seed is dropped, so the recorded sound keeps none, unlike Minecraft, which sends it so
     * that clients pick the same sound variant.
     */
    public void playSeededSound(@Nullable Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category,
            float volume, float pitch, long seed) {
        playSound(source, x, y, z, sound.value(), category, volume, pitch);
    }

    public void playSeededSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
            float volume, float pitch, long seed) {
        playSound(source, x, y, z, sound, category, volume, pitch);
    }

    public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) { levelEvents.add(new LevelEventCall(source, type, pos.immutable(), data)); }

    public void gameEvent(@Nullable Entity source, Holder<GameEvent> event, Vec3 pos) { gameEvent(event, pos, GameEvent.Context.of(source)); }

    public void gameEvent(@Nullable Entity source, Holder<GameEvent> event, BlockPos pos) { gameEvent(event, Vec3.atCenterOf(pos), GameEvent.Context.of(source)); }

    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) { gameEvent(event, Vec3.atCenterOf(pos), context); }

    /**
     * Only recorded, so no listener such as a sculk sensor hears it, unlike Minecraft, which
     * dispatches it to listeners in range.
     */
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) { gameEvents.add(new GameEventCall(event, pos, context)); }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public record PlayedSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    // count 0 is a single particle with an exact velocity; otherwise count particles spread by the distances.
    public record SentParticle(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
    }

    public record LevelEventCall(@Nullable Entity source, int type, BlockPos pos, int data) {
    }

    public record GameEventCall(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public record EntityEventCall(Entity entity, byte event) {
    }

    public record ScheduledTick(BlockPos pos, Object type, long dueTime) {
    }
}
