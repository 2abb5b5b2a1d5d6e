/*
 * Decides whether projectiles and their explosions may change the world. It checks the projectile
 * block-breaking game rule, player or mob-griefing permission, and per-block destroyability, then
 * fires the break events before removing a block. Entities fired as payloads are tagged in their
 * persistent data. The explosion handler acts only on tagged sources: it passes the tag on to end
 * crystals caught in the blast and strips from the explosion any block the responsible entity may
 * not destroy.
 */
package com.valvavio.qianhongintuitive.world;

import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class ProjectileWorldModificationRules {
    /**
     * Key of a boolean in entity persistent data. An absent key reads as false.
     */
    private static final String FIRED_PAYLOAD_MARKER = "qianhong_shooting_fired_payload";

    private ProjectileWorldModificationRules() {
    }

    public static boolean terrainDestructionEnabled(ServerLevel level) {
        return level.getGameRules().get(GameRules.PROJECTILES_CAN_BREAK_BLOCKS);
    }

    /**
     * Players use their own interaction check, a null source is allowed, and any other entity goes
     * through the mob-griefing hook.
     */
    public static boolean mayInteract(ServerLevel level, @Nullable Entity source, BlockPos pos) {
        return source instanceof Player player
                ? player.mayInteract(level, pos)
                : source == null || EventHooks.canEntityGrief(level, source);
    }

    /**
     * Uses the projectile's own interaction check. The destroy test is made against the owner, or
     * against the projectile itself when it has no owner.
     */
    public static boolean canDestroyBlock(ServerLevel level, Projectile projectile, BlockPos pos) {
        if (!terrainDestructionEnabled(level) || !projectile.mayInteract(level, pos)) {
            return false;
        }
        Entity actor = projectile.getOwner() == null ? projectile : projectile.getOwner();
        return level.getBlockState(pos).canEntityDestroy(level, pos, actor);
    }

    public static boolean destroyBlock(ServerLevel level, Projectile projectile, BlockPos pos) {
        if (!canDestroyBlock(level, projectile, pos)) {
            return false;
        }
        // The owner, possibly null, is passed on instead of the projectile, so break events and
        // the destroy call are attributed to the shooter.
        return destroyApprovedBlock(level, projectile.getOwner(), pos);
    }

    public static boolean destroyBlock(ServerLevel level, @Nullable Entity source, BlockPos pos) {
        if (!canDestroyBlock(level, source, pos)) {
            return false;
        }
        return destroyApprovedBlock(level, source, pos);
    }

    /**
     * A null source skips the per-block canEntityDestroy test and is limited only by the game
     * rule.
     */
    public static boolean canDestroyBlock(ServerLevel level, @Nullable Entity source, BlockPos pos) {
        if (!terrainDestructionEnabled(level) || !mayInteract(level, source, pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        return source == null || state.canEntityDestroy(level, pos, source);
    }

    /**
     * Callers must already have passed a canDestroyBlock check. This step only fires the break
     * events and performs the removal.
     */
    private static boolean destroyApprovedBlock(ServerLevel level, @Nullable Entity source, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air is reported as not destroyed, and no events are fired for it.
        if (state.isAir()) {
            return false;
        }
        // Server players fire a BreakEvent using their current game mode, and a canceled event
        // aborts the break.
        if (source instanceof ServerPlayer player) {
            BlockEvent.BreakEvent breakEvent = CommonHooks.fireBlockBreak(
                    level,
                    player.gameMode.getGameModeForPlayer(),
                    player,
                    pos,
                    state
            );
            if (breakEvent.isCanceled()) {
                return false;
            }
        } else if (source instanceof LivingEntity living && !EventHooks.onEntityDestroyBlock(living, pos, state)) {
            return false;
        }
        // Drops follow the block-drops game rule, and the source is passed so the level attributes
        // the break to it.
        boolean drops = level.getGameRules().get(GameRules.BLOCK_DROPS);
        return level.destroyBlock(pos, drops, source);
    }

    public static boolean areaFireEnabled(ServerLevel level) {
        // Fire needs both block-breaking projectiles and a nonzero fire spread radius rule.
        return terrainDestructionEnabled(level) && level.getGameRules().get(GameRules.FIRE_SPREAD_RADIUS_AROUND_PLAYER) != 0;
    }

    public static boolean maySpreadFire(ServerLevel level, @Nullable Entity source, BlockPos pos) {
        return areaFireEnabled(level) && mayInteract(level, source, pos);
    }

    /**
     * Tags the entity so that its explosion is later handled by onExplosionDetonate.
     */
    public static void markFiredPayload(Entity entity) {
        entity.getPersistentData().putBoolean(FIRED_PAYLOAD_MARKER, true);
    }

    public static boolean isFiredPayload(Entity entity) {
        return entity.getPersistentData().getBoolean(FIRED_PAYLOAD_MARKER).orElse(false);
    }

    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Entity source = event.getExplosion().getDirectSourceEntity();
        // Explosions whose direct source is untagged are left entirely to vanilla behavior.
        if (source == null || !isFiredPayload(source)) {
            return;
        }

        // Crystals hit by a tagged blast are tagged as well, so their own detonation passes the
        // check above and the rules chain.
        event.getAffectedEntities().stream()
                .filter(EndCrystal.class::isInstance)
                .forEach(entity -> {
                    markFiredPayload(entity);
                    NestedCrossbowShooting.propagate(source, entity);
                });

        Explosion.BlockInteraction interaction = event.getExplosion().getBlockInteraction();
        // Explosions that do not destroy blocks keep their block list untouched.
        if (interaction != Explosion.BlockInteraction.DESTROY && interaction != Explosion.BlockInteraction.DESTROY_WITH_DECAY) {
            return;
        }
        if (!terrainDestructionEnabled(level)) {
            // Clearing the block list stops all block damage, while the affected-entity list is
            // left as it is.
            event.getAffectedBlocks().clear();
            return;
        }

        // The indirect source, usually the shooter, is the one checked for permission. The direct
        // payload is used when there is none.
        Entity actor = event.getExplosion().getIndirectSourceEntity();
        if (actor == null) {
            actor = source;
        }
        Entity finalActor = actor;
        // Because finalActor has the static type Entity, the Entity overload of canDestroyBlock is
        // chosen even when the actor is a projectile.
        event.getAffectedBlocks().removeIf(pos -> !canDestroyBlock(level, finalActor, pos));
    }

}
