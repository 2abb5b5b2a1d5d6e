/*
 * Runs one game test that checks ProjectileWorldModificationRules against the world's game rules:
 * projectile block breaking, block drops, mob griefing, the fire spread radius and explosion block
 * filtering for a marked fired payload. It saves the four rules, spawns a carrier owned by a mock
 * player and one owned by a zombie, then changes one rule at a time and calls the rule methods
 * directly instead of flying projectiles. Game rules belong to the whole level, so the finally
 * block puts every saved value back and discards the spawned entities even when an assertion
 * fails.
 */
package com.valvavio.qianhongintuitive.gametest;

import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class WorldModificationGameTests {
    private WorldModificationGameTests() {
    }

    /**
     * Each check sets only the rules it needs and reads the outcome from the block state, nearby
     * item entities or a boolean result, and later checks inherit the rule values left by earlier
     * ones.
     */
    public static void projectileDestructionUsesVanillaRules(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        GameRules gameRules = level.getGameRules();
        // Values are captured before any change so the finally block can restore them for tests
        // that share this level.
        boolean previousProjectileBreaks = gameRules.get(GameRules.PROJECTILES_CAN_BREAK_BLOCKS);
        boolean previousTileDrops = gameRules.get(GameRules.BLOCK_DROPS);
        boolean previousMobGriefing = gameRules.get(GameRules.MOB_GRIEFING);
        int previousFireRadius = gameRules.get(GameRules.FIRE_SPREAD_RADIUS_AROUND_PLAYER);
        Player shooter = helper.makeMockPlayer(GameType.SURVIVAL);
        shooter.setPos(helper.absoluteVec(new Vec3(2.5D, 3.0D, 2.5D)));
        // The carrier is given its owner through the constructor and positioned at the owner;
        // addFreshEntity must return true or the test fails before any rule is changed.
        RuleCarrier playerCarrier = new RuleCarrier(level, shooter);
        playerCarrier.setPos(shooter.position());
        helper.assertTrue(level.addFreshEntity(playerCarrier), "player carrier must be tracked");

        // A zombie serves as a non-player owner; create can return null, which is turned into a
        // failure here because nothing after can run without an owner.
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        if (zombie == null) {
            throw new AssertionError("could not create mob owner");
        }
        // With AI off the zombie stays where it was placed for the whole test.
        zombie.setNoAi(true);
        zombie.setPos(helper.absoluteVec(new Vec3(2.5D, 3.0D, 4.5D)));
        helper.assertTrue(level.addFreshEntity(zombie), "mob owner must be tracked");
        RuleCarrier mobCarrier = new RuleCarrier(level, zombie);
        mobCarrier.setPos(zombie.position());
        helper.assertTrue(level.addFreshEntity(mobCarrier), "mob carrier must be tracked");
        try {
            // Each block check uses its own cell (x of 5, 7 and 9) so a block removed or kept by
            // one case cannot affect the next.
            BlockPos protectedRelative = new BlockPos(5, 2, 3);
            BlockPos protectedAbsolute = helper.absolutePos(protectedRelative);
            helper.setBlock(protectedRelative, Blocks.STONE);
            // With projectile breaking off, destroyBlock must return false and the stone must
            // remain.
            gameRules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, false, level.getServer());
            helper.assertFalse(ProjectileWorldModificationRules.destroyBlock(level, playerCarrier, protectedAbsolute),
                    "projectilesCanBreakBlocks=false must reject direct terrain destruction");
            helper.assertTrue(helper.getBlockState(protectedRelative).is(Blocks.STONE),
                    "rejected destruction must leave the block intact");

            BlockPos noDropRelative = new BlockPos(7, 2, 3);
            BlockPos noDropAbsolute = helper.absolutePos(noDropRelative);
            helper.setBlock(noDropRelative, Blocks.STONE);
            // Breaking is turned back on while drops are turned off, so the block must become air
            // and no item entity may appear within 2 blocks of it.
            gameRules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, level.getServer());
            gameRules.set(GameRules.BLOCK_DROPS, false, level.getServer());
            helper.assertTrue(ProjectileWorldModificationRules.destroyBlock(level, playerCarrier, noDropAbsolute),
                    "enabled projectile destruction must remove an ordinary block");
            helper.assertTrue(helper.getBlockState(noDropRelative).isAir(),
                    "approved destruction must remove the target block");
            helper.assertTrue(level.getEntitiesOfClass(
                            ItemEntity.class,
                            new AABB(noDropAbsolute).inflate(2.0D)
                    ).isEmpty(),
                    "doTileDrops=false must suppress direct projectile-mining drops");

            BlockPos mobRelative = new BlockPos(9, 2, 3);
            BlockPos mobAbsolute = helper.absolutePos(mobRelative);
            helper.setBlock(mobRelative, Blocks.STONE);
            // Projectile breaking is still enabled here, so the only difference from the passing
            // case above is the mob owner with mob griefing off, and destroyBlock must refuse.
            gameRules.set(GameRules.MOB_GRIEFING, false, level.getServer());
            helper.assertFalse(ProjectileWorldModificationRules.destroyBlock(level, mobCarrier, mobAbsolute),
                    "mobGriefing=false must reject terrain destruction owned by a mob");
            helper.assertTrue(helper.getBlockState(mobRelative).is(Blocks.STONE),
                    "mob-owned rejected destruction must leave the block intact");

            // With the fire spread radius set to zero, areaFireEnabled must report false.
            gameRules.set(GameRules.FIRE_SPREAD_RADIUS_AROUND_PLAYER, 0, level.getServer());
            helper.assertFalse(ProjectileWorldModificationRules.areaFireEnabled(level),
                    "doFireTick=false must disable blaze-rod area fire placement");

            // Explosion checks run with breaking enabled, drops and mob griefing still off; the
            // helper sets the breaking rule itself for each case.
            verifyExplosionFiltering(helper, playerCarrier, gameRules);
        } finally {
            // Restoration runs even when an assertion throws, so a failed check cannot leave
            // changed rules behind for other tests.
            gameRules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, previousProjectileBreaks, level.getServer());
            gameRules.set(GameRules.BLOCK_DROPS, previousTileDrops, level.getServer());
            gameRules.set(GameRules.MOB_GRIEFING, previousMobGriefing, level.getServer());
            gameRules.set(GameRules.FIRE_SPREAD_RADIUS_AROUND_PLAYER, previousFireRadius, level.getServer());
            playerCarrier.discard();
            mobCarrier.discard();
            zombie.discard();
            shooter.discard();
        }
        // Reached only when every assertion passed and cleanup finished.
        helper.succeed();
    }

    /**
     * Builds three explosions with the payload as source and passes hand-made Detonate events
     * straight to the handler; no explosion is actually run, so only the event's block and entity
     * lists are checked.
     */
    private static void verifyExplosionFiltering(
            GameTestHelper helper,
            Entity firedPayload,
            GameRules gameRules
    ) {
        ServerLevel level = helper.getLevel();
        // The block at this position is never set; the cases only inspect whether the handler
        // keeps or removes it from the affected list.
        BlockPos affected = helper.absolutePos(new BlockPos(11, 2, 3));
        // The carrier is marked as a fired payload before any event refers to it, and it is the
        // source of all three explosions below.
        ProjectileWorldModificationRules.markFiredPayload(firedPayload);
        // Lists are mutable copies because the handler may remove entries from them.
        List<Entity> affectedEntities = new ArrayList<>(List.of(firedPayload));
        // Case one: breaking off with a radius-4 DESTROY explosion must empty the block list while
        // the single affected entity stays.
        gameRules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, false, level.getServer());
        ServerExplosion destructive = new ServerExplosion(
                level,
                firedPayload,
                Explosion.getDefaultDamageSource(level, firedPayload),
                null,
                Vec3.atCenterOf(affected),
                4.0F,
                false,
                Explosion.BlockInteraction.DESTROY
        );
        ExplosionEvent.Detonate destructiveEvent = new ExplosionEvent.Detonate(
                level,
                destructive,
                affectedEntities,
                new ArrayList<>(List.of(affected))
        );
        ProjectileWorldModificationRules.onExplosionDetonate(destructiveEvent);
        helper.assertTrue(destructiveEvent.getAffectedBlocks().isEmpty(),
                "disabled projectile destruction must remove only explosion terrain damage");
        helper.assertValueEqual(destructiveEvent.getAffectedEntities().size(), 1,
                "explosion entity damage targets must be preserved");

        // Case two: breaking still off, but a radius-1 TRIGGER_BLOCK explosion must keep its one
        // block, so block triggering is not treated as destruction.
        ServerExplosion triggerOnly = new ServerExplosion(
                level,
                firedPayload,
                Explosion.getDefaultDamageSource(level, firedPayload),
                null,
                Vec3.atCenterOf(affected),
                1.0F,
                false,
                Explosion.BlockInteraction.TRIGGER_BLOCK
        );
        ExplosionEvent.Detonate triggerEvent = new ExplosionEvent.Detonate(
                level,
                triggerOnly,
                new ArrayList<>(),
                new ArrayList<>(List.of(affected))
        );
        ProjectileWorldModificationRules.onExplosionDetonate(triggerEvent);
        helper.assertValueEqual(triggerEvent.getAffectedBlocks().size(), 1,
                "projectile break rule must not suppress wind-style block triggering");

        // Case three: breaking on with DESTROY_WITH_DECAY must leave the one block in place for
        // normal explosion handling.
        gameRules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, level.getServer());
        ServerExplosion enabled = new ServerExplosion(
                level,
                firedPayload,
                Explosion.getDefaultDamageSource(level, firedPayload),
                null,
                Vec3.atCenterOf(affected),
                4.0F,
                false,
                Explosion.BlockInteraction.DESTROY_WITH_DECAY
        );
        ExplosionEvent.Detonate enabledEvent = new ExplosionEvent.Detonate(
                level,
                enabled,
                new ArrayList<>(),
                new ArrayList<>(List.of(affected))
        );
        ProjectileWorldModificationRules.onExplosionDetonate(enabledEvent);
        helper.assertValueEqual(enabledEvent.getAffectedBlocks().size(), 1,
                "enabled projectile destruction must preserve vanilla explosion block handling");
    }

    /**
     * Subclass used only to build a carrier with a chosen owner from a crossbow stack and a
     * netherite ingot stack; it is never shot, only passed to the rule methods and spawned so it
     * has a level position.
     */
    private static final class RuleCarrier extends IntuitiveProjectile {
        private RuleCarrier(Level level, LivingEntity owner) {
            super(
                    ModEntityTypes.INTUITIVE_PROJECTILE.get(),
                    level,
                    owner,
                    new ItemStack(Items.CROSSBOW),
                    new ItemStack(Items.NETHERITE_INGOT),
                    false,
                    16
            );
        }
    }
}
