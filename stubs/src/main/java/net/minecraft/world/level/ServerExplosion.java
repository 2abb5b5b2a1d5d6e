// Stand-in for Minecraft's ServerExplosion: collects blocks and entities in its radius, posts ExplosionEvent.Detonate, then hurts and breaks what is left.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final @Nullable Entity source;
    private final DamageSource damageSource;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;

    /**
     * The damage calculator is dropped, unlike Minecraft, which uses it for block resistance, for
     * which blocks break and for entity damage.
     */
    public ServerExplosion(ServerLevel level, @Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator damageCalculator, Vec3 center, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource == null ? Explosion.getDefaultDamageSource(level, source) : damageSource;
        this.center = center;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    // A block breaks when the blast, weakening by 0.75 a block, still beats its resistance (vanilla's ray rule without shadowing).
    private List<BlockPos> collectBlocks() {
        List<BlockPos> blocks = new ArrayList<>();
        if (blockInteraction == BlockInteraction.KEEP) return blocks;
        int r = Mth.ceil(radius);
        BlockPos origin = BlockPos.containing(center);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos pos = origin.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    double distance = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(center));
                    if (state.isAir() || distance > radius) continue;
                    float resistance = Math.max(state.getBlock().getExplosionResistance(), state.getFluidState().isEmpty() ? 0.0F : 100.0F);
                    if (radius - 0.75 * distance - (resistance + 0.3) * 0.3 > 0) blocks.add(pos);
                }
            }
        }
        return blocks;
    }

    public int explode() {
        List<BlockPos> blocks = collectBlocks();
        double reach = radius * 2.0;
        List<Entity> entities = new ArrayList<>(level.getEntities(source, new AABB(center.x - reach, center.y - reach, center.z - reach,
                center.x + reach, center.y + reach, center.z + reach), entity -> entity.position().distanceTo(center) <= reach));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities, blocks));
        level.explosions.add(this);
        for (Entity entity : entities) {
            // Exposure is always full, with no rays checking whether blocks shield the entity,
            // unlike Minecraft, which scales impact by the seen fraction; radius 4 at distance 4
            // gives impact 0.5 and damage 22.
            double impact = 1.0 - entity.position().distanceTo(center) / reach;
            entity.hurtServer(level, damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 away = entity.position().subtract(center).normalize().scale(impact);
            entity.push(away.x, away.y, away.z);
        }
        boolean drops = level.getGameRules().get(GameRules.BLOCK_DROPS);
        for (BlockPos pos : blocks) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            // TRIGGER_BLOCK breaks and drops blocks like the destroying modes, unlike Minecraft,
            // where it only triggers blocks such as buttons and breaks none.
            if (drops && (blockInteraction == BlockInteraction.DESTROY || level.random.nextFloat() < 1.0F / radius)) {
                Block.dropResources(state, level, pos);
            }
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        if (fire) {
            for (BlockPos pos : blocks) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).blocksMotion()) {
                    level.setBlock(pos, BaseFireBlock.getState(level, pos), Block.UPDATE_ALL);
                }
            }
        }
        boolean large = radius >= 2.0F && blockInteraction != BlockInteraction.KEEP;
        level.sendParticles(large ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION, center.x, center.y, center.z, 1, 0, 0, 0, 0);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
        return blocks.size();
    }

    @Override
    public BlockInteraction getBlockInteraction() { return blockInteraction; }

    @Override
    public @Nullable LivingEntity getIndirectSourceEntity() { return Explosion.getIndirectSourceEntity(source); }

    @Override
    public @Nullable Entity getDirectSourceEntity() { return source; }

    @Override
    public ServerLevel level() { return level; }

    @Override
    public Vec3 center() { return center; }

    @Override
    public float radius() { return radius; }
}
