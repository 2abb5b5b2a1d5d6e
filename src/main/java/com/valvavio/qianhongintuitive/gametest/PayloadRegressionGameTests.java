/*
 * Game tests for the mod's projectile payloads: each test wraps an item stack in a carrier
 * projectile and then checks the resulting world state, such as blocks, dropped item entities,
 * effect clouds, target health, passengers and sound silence. Most tests skip the flight
 * simulation and call AmmoBehaviors.handleImpact or the carrier's hit wrapper with a hand-built
 * hit result, so the outcome depends only on the payload rules. Every test builds its fixtures
 * through the shared shooter, pig, carrier and blockHit helpers at its own coordinates, mostly in
 * its own z row of the test structure. Tests that change game rules save the old values first and
 * restore them in a finally block. Spawned entities are removed through discard before or after
 * the test succeeds.
 */
package com.valvavio.qianhongintuitive.gametest;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.ammo.special.HeavyImpactWaveManager;
import com.valvavio.qianhongintuitive.ammo.special.SlimeBallAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSoundPolicy;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSounds;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Static holder for the test entry points; each one takes the GameTestHelper and signals
 * completion through helper.succeed or a failed assertion.
 */
public final class PayloadRegressionGameTests {
    /**
     * Private constructor so the class is never instantiated.
     */
    private PayloadRegressionGameTests() {}

    /**
     * Checks three things in order: each listed item is accepted as ammunition, the wither
     * skeleton skull is classified as WITHER_SKULL and launches a native WitherSkull, and the two
     * brittle ceramics shatter against a bedrock wall without leaving an item behind.
     */
    public static void newMaterialsCeramicsAndWitherSkullAreSupported(GameTestHelper helper) {
        List<Item> expected = List.of(
                Items.RESIN_BRICK,
                Items.RESIN_CLUMP,
                Items.RESIN_BLOCK,
                Items.RESIN_BRICKS,
                Items.RESIN_BRICK_STAIRS,
                Items.RESIN_BRICK_SLAB,
                Items.RESIN_BRICK_WALL,
                Items.CHISELED_RESIN_BRICKS,
                Items.GLOWSTONE_DUST,
                Items.NAUTILUS_SHELL,
                Items.HONEYCOMB,
                Items.DECORATED_POT,
                Items.ANGLER_POTTERY_SHERD,
                Items.WITHER_SKELETON_SKULL);
        // Each item is wrapped in a fresh single stack for the support check, and another fresh
        // stack supplies its display name for the failure message.
        expected.forEach(item -> helper.assertTrue(AmmoBehaviors.isSupported(new ItemStack(item)),
                new ItemStack(item).getHoverName().getString() + " must be intuitive ammunition"));

        // The carrier starts one block east of the shooter, and only its item and weapon matter
        // for the classification and launch calls below.
        Player shooter = shooter(helper, new Vec3(2.5, 5.0, 2.5));
        TestCarrier carrier = carrier(helper, shooter, Items.WITHER_SKELETON_SKULL, new Vec3(3.5, 5.0, 2.5));
        helper.assertValueEqual(AmmoBehaviors.classify(carrier.getItem()), AmmoKind.WITHER_SKULL,
                "wither skeleton skull must be classified before generic BlockItem handling");
        // Only the runtime type of the returned entity is checked; the payload is discarded at the
        // end together with the carrier and shooter.
        Entity nativePayload = AmmoBehaviors.launchEntityPayload(
                carrier, carrier.getItem(), carrier.getWeapon(), false);
        helper.assertTrue(nativePayload instanceof WitherSkull,
                "wither skeleton skull must materialize the native WitherSkull projectile");

        // One bedrock wall serves both brittle checks, because assertBrittleShatters puts each
        // carrier one block west of the wall and hits its west face, and bedrock cannot be broken
        // by the impact.
        BlockPos wall = new BlockPos(6, 4, 2);
        helper.setBlock(wall, Blocks.BEDROCK);
        assertBrittleShatters(helper, shooter, Items.DECORATED_POT, wall);
        assertBrittleShatters(helper, shooter, Items.ANGLER_POTTERY_SHERD, wall);

        // discard skips entities that are already removed, so a payload or carrier that the impact
        // logic removed earlier does no harm here.
        discard(nativePayload, carrier, shooter);
        helper.succeed();
    }

    /**
     * Covers four impact payloads: dragon breath leaves one lingering cloud plus one glass bottle,
     * an intangible copy leaves no bottle, and a firework star and gunpowder each lower a target
     * pig's health.
     */
    public static void dragonBreathFireworkStarAndGunpowderUseAuthoredEffects(GameTestHelper helper) {
        Player shooter = shooter(helper, new Vec3(2.5, 8.0, 7.5));
        // The impact point is one block east of the carrier, on top of block (6,8,7), because
        // blockHit is given Direction.UP.
        Vec3 breathPoint = helper.absoluteVec(new Vec3(6.5, 8.0, 7.5));
        TestCarrier breathCarrier = carrier(helper, shooter, Items.DRAGON_BREATH, new Vec3(5.5, 8.0, 7.5));
        AmmoBehaviors.ImpactResult breathResult = AmmoBehaviors.handleImpact(
                breathCarrier,
                breathCarrier.getItem(),
                breathCarrier.getWeapon(),
                blockHit(breathPoint, helper.absolutePos(new BlockPos(6, 8, 7)), Direction.UP));
        helper.assertTrue(breathResult.terminateProjectile(),
                "dragon breath must be consumed into its lingering cloud");
        // The cloud search box is 2 blocks wide around the impact point, so clouds spawned by the
        // later impacts at x=10.5 and beyond are out of range.
        List<AreaEffectCloud> clouds = helper.getLevel().getEntitiesOfClass(
                AreaEffectCloud.class, AABB.ofSize(breathPoint, 2.0, 2.0, 2.0));
        helper.assertValueEqual(clouds.size(), 1,
                "dragon breath must create exactly one vanilla-style cloud");
        AreaEffectCloud cloud = clouds.getFirst();
        // Float values are compared with a tolerance instead of exact equality.
        helper.assertTrue(Math.abs(cloud.getRadius() - 3.0F) < 1.0e-5F,
                "dragon cloud starts at vanilla radius three");
        helper.assertValueEqual(cloud.getDuration(), 600,
                "dragon cloud keeps the vanilla 600 tick duration");
        // Rate check: 3.0 + 600 ticks × 0.006666667 ≈ 7.0, so the radius grows from three to seven
        // over the 600 tick duration tested above.
        helper.assertTrue(Math.abs(cloud.getRadiusPerTick() - 0.006666667F) < 1.0e-6F,
                "dragon cloud expands to radius seven over its full life");
        helper.assertTrue(cloud.getOwner() == shooter,
                "dragon cloud damage attribution must remain with the shooter");
        helper.assertTrue(cloud.getParticle().getType() == ParticleTypes.DRAGON_BREATH,
                "dragon cloud must use the vanilla dragon-breath particle");
        // itemCount sums stack sizes inside a 4 × 4 × 4 box here, so exactly one bottle must lie
        // near the impact.
        helper.assertValueEqual(itemCount(helper, breathPoint, Items.GLASS_BOTTLE, 2.0), 1,
                "one physical dragon-breath bottle returns one glass bottle");

        // The INTANGIBLE_PROJECTILE component marks this copy as non-physical; the stack is passed
        // directly to handleImpact, which matches carrier.getItem() for this carrier.
        ItemStack intangibleBreath = new ItemStack(Items.DRAGON_BREATH);
        intangibleBreath.set(DataComponents.INTANGIBLE_PROJECTILE, Unit.INSTANCE);
        TestCarrier magicBreath = carrier(helper, shooter, intangibleBreath, new Vec3(9.5, 8.0, 7.5));
        // This impact point is four blocks east of the first one, and its bottle search uses
        // radius 1.0 (a 2-block box), so the bottle returned by the first impact is not counted.
        Vec3 magicPoint = helper.absoluteVec(new Vec3(10.5, 8.0, 7.5));
        AmmoBehaviors.handleImpact(
                magicBreath,
                intangibleBreath,
                magicBreath.getWeapon(),
                blockHit(magicPoint, helper.absolutePos(new BlockPos(10, 8, 7)), Direction.UP));
        helper.assertValueEqual(itemCount(helper, magicPoint, Items.GLASS_BOTTLE, 1.0), 0,
                "an intangible multishot copy must not duplicate a glass bottle");

        // Pigs are built with 200 health, so one small explosion lowers health without killing the
        // target, and the before/after comparison stays meaningful.
        Pig fireworkTarget = pig(helper, new Vec3(15.5, 8.0, 7.5));
        TestCarrier firework = carrier(helper, shooter, Items.FIREWORK_STAR, new Vec3(14.5, 8.0, 7.5));
        float fireworkHealth = fireworkTarget.getHealth();
        AmmoBehaviors.handleImpact(firework, firework.getItem(), firework.getWeapon(),
                new EntityHitResult(fireworkTarget));
        helper.assertTrue(fireworkTarget.getHealth() < fireworkHealth,
                "a firework star must invoke the native small firework area damage");

        Pig powderTarget = pig(helper, new Vec3(21.5, 8.0, 7.5));
        TestCarrier powder = carrier(helper, shooter, Items.GUNPOWDER, new Vec3(20.5, 8.0, 7.5));
        float powderHealth = powderTarget.getHealth();
        AmmoBehaviors.handleImpact(powder, powder.getItem(), powder.getWeapon(), new EntityHitResult(powderTarget));
        helper.assertTrue(powderTarget.getHealth() < powderHealth,
                "gunpowder must create its authored small explosion");

        // The cloud is discarded along with the carriers so it cannot affect later tests in the
        // same structure.
        discard(breathCarrier, magicBreath, firework, powder, fireworkTarget,
                powderTarget, cloud, shooter);
        helper.succeed();
    }

    /**
     * Checks three netherite-style payloads in sequence: an ingot mines exactly one soft block and
     * drops forward, a netherite block clears a wool cube and lands on a real floor, and ancient
     * debris breaks one cell and takes its place.
     */
    public static void netheritePayloadsUseTheFreshCraterFloor(GameTestHelper helper) {
        GameRules rules = helper.getLevel().getGameRules();
        // The two game rules are read before any change so the finally block can put back whatever
        // the level had.
        boolean oldProjectileBreaks = rules.get(GameRules.PROJECTILES_CAN_BREAK_BLOCKS);
        boolean oldDrops = rules.get(GameRules.BLOCK_DROPS);
        Player shooter = shooter(helper, new Vec3(2.5, 6.0, 13.5));
        try {
            // Block breaking by projectiles is switched on so the payloads can dig, and block
            // drops are switched off so broken wool or dirt adds no item entities to the counts.
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, helper.getLevel().getServer());
            rules.set(GameRules.BLOCK_DROPS, false, helper.getLevel().getServer());

            // Layout: stone below, wool at the target and dirt directly east, so a second, deeper
            // dig would show up as missing dirt.
            BlockPos ingotTarget = new BlockPos(6, 5, 13);
            helper.setBlock(ingotTarget.below(), Blocks.STONE);
            helper.setBlock(ingotTarget, Blocks.WHITE_WOOL);
            helper.setBlock(ingotTarget.east(), Blocks.DIRT);
            TestCarrier ingot = carrier(helper, shooter, Items.NETHERITE_INGOT, new Vec3(5.5, 5.5, 13.5));
            AmmoBehaviors.ImpactResult ingotResult = AmmoBehaviors.handleImpact(
                    ingot, ingot.getItem(), ingot.getWeapon(), blockHit(helper, ingotTarget, Direction.WEST));
            // The ingot must end the flight, and preserveGuidance must be false so nothing keeps
            // steering a spent carrier.
            helper.assertTrue(ingotResult.terminateProjectile() && !ingotResult.preserveGuidance(),
                    "an ingot must terminate after spending its one-block mining action");
            helper.assertTrue(helper.getBlockState(ingotTarget).isAir(),
                    "the netherite ingot must remove one sufficiently soft block");
            helper.assertTrue(helper.getBlockState(ingotTarget.east()).is(Blocks.DIRT),
                    "the spent ingot must not continue into the next soft block");
            // Only item entities holding netherite ingots within a 4-block box around the target
            // cell are collected here.
            List<ItemEntity> recoveredIngots = helper.getLevel().getEntitiesOfClass(
                    ItemEntity.class,
                    AABB.ofSize(helper.absoluteVec(Vec3.atCenterOf(ingotTarget)), 4.0, 4.0, 4.0),
                    entity -> entity.getItem().is(Items.NETHERITE_INGOT));
            helper.assertValueEqual(recoveredIngots.size(), 1,
                    "the terminated carrier must leave exactly one recoverable ingot in the crater");
            // The carrier moves at (1,0,0) from the carrier helper, so a positive dot product
            // means the dropped ingot moves with positive x, away from the shooter and into the
            // crater.
            helper.assertTrue(recoveredIngots.getFirst().getDeltaMovement().dot(ingot.getDeltaMovement()) > 0.0,
                    "the recovered ingot must settle forward into the crater, not reflect backward");

            // Builds a 3 × 3 × 3 wool cube spanning y 5 to 7 around (12,6,13), with bedrock at y=2
            // below it.
            BlockPos blockCenter = new BlockPos(12, 6, 13);
            helper.setBlock(blockCenter.offset(0, -4, 0), Blocks.BEDROCK);
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        helper.setBlock(blockCenter.offset(x, y, z), Blocks.WHITE_WOOL);
                    }
                }
            }
            // This bedrock sits at y=4, directly under the cube's bottom centre cell (12,5,13), so
            // the expected landing cell is blockCenter.below() and its floor is sturdy bedrock.
            helper.setBlock(blockCenter.offset(0, -2, 0), Blocks.BEDROCK);
            TestCarrier netheriteBlock = carrier(helper, shooter, Items.NETHERITE_BLOCK, new Vec3(11.0, 6.5, 13.5));
            AmmoBehaviors.handleImpact(
                    netheriteBlock, netheriteBlock.getItem(), netheriteBlock.getWeapon(),
                    blockHit(helper, blockCenter, Direction.WEST));
            // The block must end up one cell below the impact cell, resting on the y=4 bedrock,
            // while the struck cell itself is left as air.
            BlockPos craterFloorTarget = blockCenter.below();
            helper.assertTrue(helper.getBlockState(craterFloorTarget).is(Blocks.NETHERITE_BLOCK),
                    "netherite block must settle on the post-destruction crater floor");
            // isFaceSturdy on the upward face confirms the block below can support placement, so a
            // netherite block placed in mid-air would fail this check.
            helper.assertTrue(helper.getBlockState(craterFloorTarget.below()).isFaceSturdy(
                    helper.getLevel(), helper.absolutePos(craterFloorTarget.below()), Direction.UP),
                    "the placed netherite block must have a real sturdy floor");
            helper.assertTrue(helper.getBlockState(blockCenter).isAir(),
                    "the old impact cell must remain empty instead of holding a suspended block");

            // Bedrock directly under a single wool cell, so after the one-cell break the debris
            // can only land in that same cell.
            BlockPos debrisTarget = new BlockPos(18, 5, 13);
            helper.setBlock(debrisTarget.below(), Blocks.BEDROCK);
            helper.setBlock(debrisTarget, Blocks.WHITE_WOOL);
            TestCarrier debris = carrier(helper, shooter, Items.ANCIENT_DEBRIS, new Vec3(17.0, 5.5, 13.5));
            AmmoBehaviors.handleImpact(
                    debris, debris.getItem(), debris.getWeapon(), blockHit(helper, debrisTarget, Direction.WEST));
            helper.assertTrue(helper.getBlockState(debrisTarget).is(Blocks.ANCIENT_DEBRIS),
                    "ancient debris must break one cell and then place on its surviving floor");
            // Carriers are discarded inside the try, while the shooter is discarded in finally so
            // it is removed even when an assertion fails.
            discard(ingot, netheriteBlock, debris);
        } finally {
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, oldProjectileBreaks, helper.getLevel().getServer());
            rules.set(GameRules.BLOCK_DROPS, oldDrops, helper.getLevel().getServer());
            discard(shooter);
        }
        helper.succeed();
    }

    /**
     * Checks that a heavy core impact starts destructive wave jobs and holds the core back, with
     * no block and no item, until HeavyImpactWaveManager has run them to completion, and that only
     * then a single core block appears at the impact cell.
     */
    public static void heavyCorePlacesOnlyAfterItsWaveFinishes(GameTestHelper helper) {
        GameRules rules = helper.getLevel().getGameRules();
        boolean oldProjectileBreaks = rules.get(GameRules.PROJECTILES_CAN_BREAK_BLOCKS);
        boolean oldDrops = rules.get(GameRules.BLOCK_DROPS);
        // A mock ServerPlayer is used here instead of the plain mock player, and it is removed
        // from the server player list in finally.
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        shooter.setGameMode(GameType.SURVIVAL);
        shooter.setPos(helper.absoluteVec(new Vec3(2.5, 7.0, 19.5)));
        // The variable starts as null so that finally can call discard even if carrier creation
        // throws, because discard skips null entries.
        TestCarrier core = null;
        try {
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, helper.getLevel().getServer());
            rules.set(GameRules.BLOCK_DROPS, false, helper.getLevel().getServer());
            BlockPos impact = new BlockPos(8, 5, 19);
            helper.setBlock(impact.below(), Blocks.BEDROCK);
            helper.setBlock(impact, Blocks.WHITE_WOOL);
            core = carrier(helper, shooter, Items.HEAVY_CORE, new Vec3(8.5, 7.0, 19.5));
            // The carrier falls straight down at 1.20 blocks per tick, and the same 1.20 is passed
            // as the extra handleImpact argument below.
            core.setDeltaMovement(0.0, -1.20, 0.0);
            AmmoBehaviors.handleImpact(
                    core, core.getItem(), core.getWeapon(), blockHit(helper, impact, Direction.UP), 1.20D);
            // Right after impact the cell must not hold a heavy core yet, and no core item may
            // exist within a 6-block box.
            helper.assertFalse(helper.getBlockState(impact).is(Blocks.HEAVY_CORE),
                    "the core must remain pending while destructive rings are active");
            helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(impact)), Items.HEAVY_CORE, 3.0),
                    0, "pending heavy core must not also exist as an item entity");
            // Ticks the wave manager by hand eight times instead of waiting on server ticks, so
            // the test does not depend on how the level is scheduled.
            for (int tick = 0; tick < 8; tick++) HeavyImpactWaveManager.tickLevel(helper.getLevel());
            helper.assertValueEqual(HeavyImpactWaveManager.activeWaveCount(helper.getLevel()), 0,
                    "all heavy-core wave jobs must finish in the deterministic test window");
            helper.assertTrue(helper.getBlockState(impact).is(Blocks.HEAVY_CORE),
                    "the one physical core must be placed on the completed crater floor");
            helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(impact)), Items.HEAVY_CORE, 3.0),
                    0, "successful delayed placement must not duplicate a recoverable core");
        } finally {
            // Pending waves for this level are cleared first, so a failed run leaves no jobs that
            // would keep breaking blocks after the test.
            HeavyImpactWaveManager.clearLevel(helper.getLevel());
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, oldProjectileBreaks, helper.getLevel().getServer());
            rules.set(GameRules.BLOCK_DROPS, oldDrops, helper.getLevel().getServer());
            discard(core);
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * Drives three downward contacts on the same bedrock top face: the first two must leave the
     * carrier alive with an upward velocity, and the third must remove it and place a slime block
     * on the support.
     */
    public static void slimeBlockBouncesTwiceThenPlaces(GameTestHelper helper) {
        Player shooter = shooter(helper, new Vec3(2.5, 6.0, 25.5));
        BlockPos support = new BlockPos(7, 3, 25);
        helper.setBlock(support, Blocks.BEDROCK);
        // The carrier starts two blocks above the support; the hit result, not the carrier
        // position, decides where a block is placed (support.above() at y=4).
        TestCarrier slime = carrier(helper, shooter, Items.SLIME_BLOCK, new Vec3(7.5, 5.0, 25.5));
        BlockHitResult hit = blockHit(helper, support, Direction.UP);

        slime.setDeltaMovement(0.0, -1.0, 0.0);
        slime.hit(hit);
        helper.assertFalse(slime.isRemoved(), "first slime-block contact must bounce");
        helper.assertTrue(slime.getDeltaMovement().y > 0.0,
                "first slime-block contact must reflect vertically");

        // Before each contact the incoming speed is set by hand, falling from 1.0 to 0.76 to 0.57,
        // instead of using the previous rebound velocity.
        slime.setDeltaMovement(0.0, -0.76D, 0.0);
        slime.hit(hit);
        helper.assertFalse(slime.isRemoved(), "second slime-block contact must bounce");
        helper.assertTrue(slime.getDeltaMovement().y > 0.0,
                "second slime-block contact keeps a visibly decayed rebound");

        slime.setDeltaMovement(0.0, -0.57D, 0.0);
        slime.hit(hit);
        helper.assertTrue(slime.isRemoved(), "third terrain contact ends the carrier");
        helper.assertTrue(helper.getBlockState(support.above()).is(Blocks.SLIME_BLOCK),
                "after two visible rebounds the physical slime block must be placed");
        discard(shooter);
        helper.succeed();
    }

    /**
     * Checks innate spear piercing twice: a survival shooter's spear damages two pigs, stops at
     * bedrock and drops exactly one spear, while a creative shooter's spear does the same but
     * drops nothing and leaves the inventory count at one.
     */
    public static void spearPiercesSeveralEntitiesBeforeTerrain(GameTestHelper helper) {
        Player shooter = shooter(helper, new Vec3(2.5, 7.0, 31.5));
        Pig first = pig(helper, new Vec3(7.5, 7.0, 31.5));
        Pig second = pig(helper, new Vec3(11.5, 7.0, 31.5));
        TestCarrier spear = carrier(helper, shooter, Items.IRON_SPEAR, new Vec3(6.5, 7.0, 31.5));
        // A speed of 2 blocks per tick along +x, toward both pigs and the wall.
        spear.setDeltaMovement(2.0, 0.0, 0.0);

        float firstHealth = first.getHealth();
        // hit calls onHit directly, so each target is chosen by the test and no collision search
        // decides the order.
        spear.hit(new EntityHitResult(first));
        helper.assertTrue(first.getHealth() < firstHealth, "the spear must damage its first target");
        helper.assertFalse(spear.isRemoved(), "spears have innate entity penetration without an enchantment");

        float secondHealth = second.getHealth();
        spear.hit(new EntityHitResult(second));
        helper.assertTrue(second.getHealth() < secondHealth, "the same spear must damage a second target");
        helper.assertFalse(spear.isRemoved(), "a second entity must not terminate the penetrating spear");

        BlockPos wall = new BlockPos(15, 7, 31);
        helper.setBlock(wall, Blocks.BEDROCK);
        spear.hit(blockHit(helper, wall, Direction.WEST));
        helper.assertTrue(spear.isRemoved(), "terrain ends a spear flight");
        helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(wall)), Items.IRON_SPEAR, 3.0),
                1, "a physical spear returns exactly one item after terrain impact");

        // The creative shooter has instabuild set and exactly one iron spear in its inventory, and
        // that count is checked again at the end.
        Player creative = helper.makeMockPlayer(GameType.CREATIVE);
        creative.getAbilities().instabuild = true;
        creative.setPos(helper.absoluteVec(new Vec3(2.5, 10.0, 31.5)));
        creative.getInventory().add(new ItemStack(Items.IRON_SPEAR));
        Pig creativeFirst = pig(helper, new Vec3(7.5, 10.0, 31.5));
        Pig creativeSecond = pig(helper, new Vec3(11.5, 10.0, 31.5));
        // This carrier gets its own fresh spear stack, separate from the one in the creative
        // inventory.
        TestCarrier creativeSpear = carrier(helper, creative, Items.IRON_SPEAR, new Vec3(6.5, 10.0, 31.5));
        creativeSpear.setDeltaMovement(2.0, 0.0, 0.0);
        creativeSpear.hit(new EntityHitResult(creativeFirst));
        creativeSpear.hit(new EntityHitResult(creativeSecond));
        helper.assertFalse(creativeSpear.isRemoved(), "a creative centre spear must still pierce every distinct entity");
        BlockPos creativeWall = new BlockPos(15, 10, 31);
        helper.setBlock(creativeWall, Blocks.BEDROCK);
        creativeSpear.hit(blockHit(helper, creativeWall, Direction.WEST));
        helper.assertTrue(creativeSpear.isRemoved(), "the creative spear still terminates at terrain");
        // The 4-block search box around the creative wall does not reach the first wall's dropped
        // spear, which lies three blocks lower.
        helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(creativeWall)), Items.IRON_SPEAR, 2.0),
                0, "a creative centre spear must dissolve instead of becoming a dropped duplicate");
        helper.assertValueEqual(creative.getInventory().countItem(Items.IRON_SPEAR), 1,
                "creative penetration must preserve exactly the originally owned spear");

        discard(first, second, creativeFirst, creativeSecond, creativeSpear, creative, shooter);
        helper.succeed();
    }

    /**
     * Checks that a plain stone payload places a block, that Multishot-marked stone and
     * nested-lane stone both vanish without a block or item, and that Multishot-marked TNT keeps a
     * live PrimedTnt with a running fuse both on wall impact and on flight timeout.
     */
    public static void ordinaryMagicBlocksDissolveButNestedBlocksAndTntStayFunctional(GameTestHelper helper) {
        Player shooter = shooter(helper, new Vec3(2.5, 12.0, 35.5));
        BlockPos physicalSupport = new BlockPos(4, 11, 35);
        helper.setBlock(physicalSupport, Blocks.BEDROCK);
        // The carrier stands half a block above the bedrock top, and the hit on the UP face
        // decides where the stone is placed.
        TestCarrier physicalBlock = carrier(helper, shooter, Items.STONE, new Vec3(4.5, 12.5, 35.5));
        physicalBlock.hit(blockHit(helper, physicalSupport, Direction.UP));
        helper.assertTrue(physicalBlock.isRemoved(), "a physical block carrier must terminate after landing");
        helper.assertTrue(helper.getBlockState(physicalSupport.above()).is(Blocks.STONE),
                "the physical centre block must retain ordinary placement");

        BlockPos blockSupport = new BlockPos(6, 11, 35);
        helper.setBlock(blockSupport, Blocks.BEDROCK);
        ItemStack magicStone = new ItemStack(Items.STONE);
        // Marking with Source.MULTISHOT turns this stone into a magic copy, which the assertions
        // below expect to dissolve on landing.
        MagicProjectileAmmunition.mark(magicStone, MagicProjectileAmmunition.Source.MULTISHOT);
        TestCarrier blockCarrier = carrier(helper, shooter, magicStone, new Vec3(6.5, 12.5, 35.5));
        blockCarrier.hit(blockHit(helper, blockSupport, Direction.UP));
        helper.assertTrue(blockCarrier.isRemoved(),
                "an ordinary Multishot block carrier must terminate on terrain impact");
        helper.assertTrue(helper.getBlockState(blockSupport.above()).isAir(),
                "an ordinary Multishot block copy must dissolve instead of placing");
        helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(blockSupport.above())),
                Items.STONE, 2.0), 0, "a dissolved magic block copy must not become a dropped item");

        BlockPos nestedSupport = new BlockPos(8, 11, 35);
        helper.setBlock(nestedSupport, Blocks.BEDROCK);
        ItemStack nestedMagicStone = new ItemStack(Items.STONE);
        MagicProjectileAmmunition.mark(nestedMagicStone, MagicProjectileAmmunition.Source.MULTISHOT);
        TestCarrier nestedBlockCarrier = carrier(helper, shooter, nestedMagicStone, new Vec3(8.5, 12.5, 35.5));
        // Marks the carrier itself as part of a nested crossbow shot, on top of marking its stack.
        NestedCrossbowShooting.mark(nestedBlockCarrier);
        nestedBlockCarrier.hit(blockHit(helper, nestedSupport, Direction.UP));
        helper.assertTrue(nestedBlockCarrier.isRemoved(),
                "a nested Multishot block lane must terminate after landing");
        helper.assertTrue(helper.getBlockState(nestedSupport.above()).isAir(),
                "a nested Multishot side lane must remain magic and never place a block");
        helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(nestedSupport.above())),
                Items.STONE, 2.0), 0, "a dissolved nested side lane must not drop an item");

        ItemStack magicTnt = new ItemStack(Items.TNT);
        MagicProjectileAmmunition.mark(magicTnt, MagicProjectileAmmunition.Source.MULTISHOT);
        TestCarrier impactCarrier = carrier(helper, shooter, magicTnt, new Vec3(10.5, 14.0, 35.5));
        // With noPhysics set, the carrier's single tick below cannot collide, so the PrimedTnt
        // passenger can be checked before any impact.
        impactCarrier.noPhysics = true;
        // One carrier tick makes the TNT payload appear as its first passenger.
        helper.getLevel().tickNonPassenger(impactCarrier);
        helper.assertTrue(impactCarrier.getFirstPassenger() instanceof PrimedTnt,
                "magic TNT must materialize a live PrimedTnt passenger");
        PrimedTnt impactTnt = (PrimedTnt) impactCarrier.getFirstPassenger();
        // The fuse is set to 40 ticks so the TNT cannot explode during the checks, and a positive
        // remaining fuse can be asserted afterwards.
        impactTnt.setFuse(40);
        BlockPos impactWall = new BlockPos(12, 14, 35);
        helper.setBlock(impactWall, Blocks.BEDROCK);
        impactCarrier.hit(blockHit(helper, impactWall, Direction.WEST));
        helper.assertTrue(impactCarrier.isRemoved(), "TNT impact terminates its carrier");
        helper.assertFalse(impactTnt.isRemoved(), "magic TNT must not dissolve on terrain impact");
        helper.assertFalse(impactTnt.isPassenger(), "impacted magic TNT must detach with its fuse intact");
        helper.assertTrue(impactTnt.getFuse() > 0, "impacted nested magic TNT retains a positive running fuse");

        // A copy of the magic TNT stack gives the second carrier its own stack object.
        TestCarrier expiryCarrier = carrier(helper, shooter, magicTnt.copy(), new Vec3(16.5, 14.0, 35.5));
        expiryCarrier.noPhysics = true;
        helper.getLevel().tickNonPassenger(expiryCarrier);
        helper.assertTrue(expiryCarrier.getFirstPassenger() instanceof PrimedTnt,
                "timeout case must materialize a live PrimedTnt passenger");
        PrimedTnt expiryTnt = (PrimedTnt) expiryCarrier.getFirstPassenger();
        expiryTnt.setFuse(40);
        // Setting tickCount to 10_000 sends the next tick straight into the trajectory-timeout
        // branch without simulating a real flight.
        expiryCarrier.tickCount = 10_000;
        helper.getLevel().tickNonPassenger(expiryCarrier);
        helper.assertTrue(expiryCarrier.isRemoved(), "trajectory timeout removes the TNT carrier");
        helper.assertFalse(expiryTnt.isRemoved(), "magic TNT must not dissolve at trajectory timeout");
        helper.assertFalse(expiryTnt.isPassenger(), "timed-out magic TNT detaches and continues independently");
        helper.assertTrue(expiryTnt.getFuse() > 0, "timed-out nested magic TNT keeps its remaining fuse");

        discard(physicalBlock, blockCarrier, nestedBlockCarrier, impactCarrier, impactTnt, expiryCarrier, expiryTnt, shooter);
        helper.succeed();
    }

    /**
     * Checks the launch-sound mapping for each item kind, the flame trail for fire charges and
     * magma cream, and that only the primary firework rocket keeps its native launch sound while a
     * side rocket is made silent.
     */
    public static void specialAmmoSoundsStaySemanticAndMultishotSafe(GameTestHelper helper) {
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.TRIDENT)),
                SpecialAmmoSoundPolicy.LaunchCue.TRIDENT,
                "a fired trident must use its vanilla throw cue");
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.FISHING_ROD)),
                SpecialAmmoSoundPolicy.LaunchCue.FISHING_ROD,
                "a fishing rod must have an explicit cast cue");
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.WATER_BUCKET)),
                SpecialAmmoSoundPolicy.LaunchCue.WATER_BUCKET,
                "a water bucket must use a water-emptying cue");
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.COD_BUCKET)),
                SpecialAmmoSoundPolicy.LaunchCue.FISH_BUCKET,
                "a fish bucket must use the fish-bucket water cue");
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.FIRE_CHARGE)),
                SpecialAmmoSoundPolicy.LaunchCue.FIRE_CHARGE,
                "a fire charge must use a fiery launch cue");
        // Firework rockets map to NONE because, as asserted below, the native rocket entity plays
        // its own sound.
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.FIREWORK_ROCKET)),
                SpecialAmmoSoundPolicy.LaunchCue.NONE,
                "the helper must leave the firework's native launch sound alone");
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.BREAD)),
                SpecialAmmoSoundPolicy.LaunchCue.NONE,
                "ordinary food must not gain an ammunition-specific sound");
        helper.assertValueEqual(SpecialAmmoSounds.launchCue(new ItemStack(Items.IRON_PICKAXE)),
                SpecialAmmoSoundPolicy.LaunchCue.NONE,
                "ordinary tools must not gain an ammunition-specific sound");
        helper.assertTrue(AmmoBehaviors.trailProfile(new ItemStack(Items.FIRE_CHARGE)).particle()
                        == ParticleTypes.FLAME,
                "fire charges must visibly carry flame");
        // Magma cream's trail comes from SlimeBallAmmoBehaviors, while the fire charge's trail
        // comes from AmmoBehaviors.
        helper.assertTrue(SlimeBallAmmoBehaviors.trailProfile(new ItemStack(Items.MAGMA_CREAM)).particle()
                        == ParticleTypes.FLAME,
                "magma cream must visibly carry flame");

        Player shooter = shooter(helper, new Vec3(2.5, 7.0, 39.5));
        TestCarrier primary = carrier(helper, shooter, Items.FIREWORK_ROCKET, new Vec3(5.5, 7.0, 39.5));
        Entity primaryPayload = AmmoBehaviors.launchEntityPayload(primary, primary.getItem(), primary.getWeapon(), false);
        helper.assertTrue(primaryPayload instanceof FireworkRocketEntity,
                "the primary firework wrapper must create a native rocket passenger");
        helper.assertFalse(primaryPayload.isSilent(),
                "the primary native rocket owns its vanilla launch sound");

        TestCarrier secondary = carrier(helper, shooter, Items.FIREWORK_ROCKET, new Vec3(8.5, 7.0, 39.5));
        // Marking the carrier as a non-primary discharge is the only difference from the primary
        // case, so the silence check depends on that flag alone.
        secondary.setPrimaryDischargeProjectile(false);
        Entity secondaryPayload = AmmoBehaviors.launchEntityPayload(secondary, secondary.getItem(), secondary.getWeapon(), false);
        helper.assertTrue(secondaryPayload instanceof FireworkRocketEntity,
                "a side firework wrapper must still create its native visual passenger");
        helper.assertTrue(secondaryPayload.isSilent(),
                "a Multishot side rocket must not multiply the vanilla launch sound");

        discard(primaryPayload, secondaryPayload, primary, secondary, shooter);
        helper.succeed();
    }

    /**
     * Checks three status-effect impacts (Glowing from glowstone dust and glow ink, Levitation
     * from a shulker shell) and then a bundle carrier's swept collection of a loose 7-cobblestone
     * stack lying on its path.
     */
    public static void worldUtilityEffectsAndBundleStateUseTheIntuitiveCarrier(GameTestHelper helper) {
        helper.assertTrue(AmmoBehaviors.isSupported(new ItemStack(Items.RED_BUNDLE)),
                "all 1.21.11 coloured bundles must load as intuitive ammunition");
        Player shooter = shooter(helper, new Vec3(2.5, 8.0, 43.5));
        Pig glowstoneTarget = pig(helper, new Vec3(6.5, 8.0, 43.5));
        Pig inkTarget = pig(helper, new Vec3(10.5, 8.0, 43.5));
        Pig shellTarget = pig(helper, new Vec3(14.5, 8.0, 43.5));
        TestCarrier glowstone = carrier(helper, shooter, Items.GLOWSTONE_DUST, new Vec3(5.5, 8.0, 43.5));
        TestCarrier ink = carrier(helper, shooter, Items.GLOW_INK_SAC, new Vec3(9.5, 8.0, 43.5));
        TestCarrier shell = carrier(helper, shooter, Items.SHULKER_SHELL, new Vec3(13.5, 8.0, 43.5));
        TestCarrier bundle = carrier(helper, shooter, Items.RED_BUNDLE, new Vec3(22.5, 8.0, 43.5));
        // The loose stack lies at x=19.5, between the sweep start at x=16.5 and the sweep end at
        // x=22.5.
        ItemEntity loose = new ItemEntity(
                helper.getLevel(),
                helper.absoluteVec(new Vec3(19.5, 8.0, 43.5)).x,
                helper.absoluteVec(new Vec3(19.5, 8.0, 43.5)).y,
                helper.absoluteVec(new Vec3(19.5, 8.0, 43.5)).z,
                new ItemStack(Items.COBBLESTONE, 7));
        helper.assertTrue(helper.getLevel().addFreshEntity(loose), "tracked bundle candidate");

        AmmoBehaviors.handleImpact(glowstone, glowstone.getItem(), glowstone.getWeapon(),
                new EntityHitResult(glowstoneTarget));
        AmmoBehaviors.handleImpact(ink, ink.getItem(), ink.getWeapon(), new EntityHitResult(inkTarget));
        AmmoBehaviors.handleImpact(shell, shell.getItem(), shell.getWeapon(), new EntityHitResult(shellTarget));
        helper.assertTrue(glowstoneTarget.hasEffect(MobEffects.GLOWING),
                "intuitive glowstone dust applies Glowing");
        helper.assertTrue(inkTarget.hasEffect(MobEffects.GLOWING),
                "intuitive glow ink applies Glowing");
        helper.assertTrue(shellTarget.hasEffect(MobEffects.LEVITATION),
                "intuitive shulker shell applies Levitation");

        Vec3 start = helper.absoluteVec(new Vec3(16.5, 8.0, 43.5));
        Vec3 end = helper.absoluteVec(new Vec3(22.5, 8.0, 43.5));
        // The current position is set to the sweep end and the previous position (xo, yo, zo) to
        // its start, so tickFlight sees a 6-block path that passes the loose stack.
        bundle.setPos(end);
        bundle.xo = start.x;
        bundle.yo = start.y;
        bundle.zo = start.z;
        // The check runs one tick later; the assertions inside first confirm the set positions and
        // the tracked stack are still in place before tickFlight is called directly.
        helper.runAfterDelay(1L, () -> {
            try {
                helper.assertFalse(MagicProjectileAmmunition.isMagic(bundle.getItem())
                                || bundle.getItem().has(DataComponents.INTANGIBLE_PROJECTILE),
                        "the bundle regression must use the one physical lane");
                helper.assertTrue(bundle.position().distanceToSqr(end) < 1.0e-10D,
                        "bundle endpoint must be initialized before the swept-path tick");
                helper.assertTrue(new Vec3(bundle.xo, bundle.yo, bundle.zo).distanceToSqr(start) < 1.0e-10D,
                        "bundle previous position must retain the beginning of the sweep");
                // Broad-phase precondition: the loose entity must lie inside the sweep box grown
                // by 1.5 blocks.
                helper.assertTrue(helper.getLevel().getEntitiesOfClass(
                                ItemEntity.class, new AABB(start, end).inflate(1.5), candidate -> candidate == loose)
                                .contains(loose),
                        "the tracked loose stack must be present in the bundle broad phase");
                helper.assertTrue(BundleContents.canItemBeInBundle(loose.getItem()),
                        "the loose cobblestone stack must be bundle-compatible");
                AmmoBehaviors.tickFlight(bundle, bundle.getItem());
                // Contents are read back from the carrier's current stack, so a collection that is
                // not written back into the carrier's item counts as zero.
                BundleContents contents = bundle.getItem().getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
                // All cobblestone stacks in the bundle are summed, so the check passes whether the
                // 7 items are stored as one stack or several.
                int collected = contents.itemCopyStream()
                        .filter(stack -> stack.is(Items.COBBLESTONE))
                        .mapToInt(ItemStack::getCount)
                        .sum();
                helper.assertValueEqual(7, collected,
                        "collected contents are synchronized back into IntuitiveProjectile#setItem");
                helper.assertTrue(loose.isRemoved(),
                        "a fully collected loose stack no longer exists outside the bundle");
                // succeed is called inside the delayed task because the outer method returns
                // before this check runs.
                helper.succeed();
            } finally {
                discard(glowstoneTarget, inkTarget, shellTarget, glowstone, ink, shell,
                        bundle, loose, shooter);
            }
        });
    }

    /**
     * Checks that pointed dripstone damages two pigs in turn without being removed, then is
     * removed when it hits a stone wall.
     */
    public static void intuitivePointedDripstonePiercesEntitiesAndShattersOnTerrain(GameTestHelper helper) {
        Player shooter = shooter(helper, new Vec3(2.5, 8.0, 47.5));
        Pig first = pig(helper, new Vec3(6.5, 8.0, 47.5));
        Pig second = pig(helper, new Vec3(10.5, 8.0, 47.5));
        TestCarrier dripstone = carrier(helper, shooter, Items.POINTED_DRIPSTONE, new Vec3(5.5, 8.0, 47.5));
        // A speed of 3 blocks per tick along +x.
        dripstone.setDeltaMovement(3.0D, 0.0D, 0.0D);
        try {
            float firstBefore = first.getHealth();
            dripstone.hit(new EntityHitResult(first));
            helper.assertTrue(first.getHealth() < firstBefore && !dripstone.isRemoved(),
                    "pointed dripstone pierces its first living target");

            float secondBefore = second.getHealth();
            dripstone.hit(new EntityHitResult(second));
            helper.assertTrue(second.getHealth() < secondBefore && !dripstone.isRemoved(),
                    "the same dripstone continues through a distinct target");

            BlockPos wall = new BlockPos(14, 8, 47);
            helper.setBlock(wall, Blocks.STONE);
            dripstone.hit(blockHit(helper, wall, Direction.WEST));
            helper.assertTrue(dripstone.isRemoved(),
                    "terrain impact shatters and consumes pointed dripstone");
            // succeed runs inside the try so the finally block still discards every entity,
            // whether the test passes or fails.
            helper.succeed();
        } finally {
            discard(first, second, dripstone, shooter);
        }
    }

    /**
     * Launches the given item at the west face of the wall from one block west of its centre; the
     * impact must end the carrier and leave no item of that kind within a 4-block box of the wall.
     */
    private static void assertBrittleShatters(
            GameTestHelper helper, Player shooter, Item item, BlockPos wall) {
        // The offset is applied in relative coordinates, and the carrier helper converts the
        // result to absolute coordinates.
        TestCarrier carrier = carrier(helper, shooter, item, Vec3.atCenterOf(wall).add(-1.0, 0.0, 0.0));
        AmmoBehaviors.ImpactResult result = AmmoBehaviors.handleImpact(
                carrier, carrier.getItem(), carrier.getWeapon(), blockHit(helper, wall, Direction.WEST));
        helper.assertTrue(result.terminateProjectile(),
                new ItemStack(item).getHoverName().getString() + " must shatter terminally");
        helper.assertValueEqual(itemCount(helper, helper.absoluteVec(Vec3.atCenterOf(wall)), item, 2.0),
                0, new ItemStack(item).getHoverName().getString() + " must not be recovered after shattering");
        discard(carrier);
    }

    /**
     * Builds a survival mock player at an absolute position converted from structure-relative
     * coordinates; it is used as the owner of the test carriers.
     */
    private static Player shooter(GameTestHelper helper, Vec3 relativePosition) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(helper.absoluteVec(relativePosition));
        return player;
    }

    /**
     * Builds a stationary target that can take damage: AI is off so it stays where it was placed,
     * and health is raised to 200 so repeated hits lower health without killing it.
     */
    private static Pig pig(GameTestHelper helper, Vec3 relativePosition) {
        Pig pig = EntityType.PIG.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        // EntityType.create may return null, which is turned into a test failure right away
        // instead of a later NullPointerException.
        if (pig == null) throw new AssertionError("could not create pig target");
        pig.setNoAi(true);
        // The max-health attribute is raised first, because setHealth keeps the value within the
        // current maximum.
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0D);
        pig.setHealth(200.0F);
        pig.setPos(helper.absoluteVec(relativePosition));
        helper.assertTrue(helper.getLevel().addFreshEntity(pig), "pig target must be tracked");
        return pig;
    }

    /**
     * Convenience overload that wraps the item in a single-item stack.
     */
    private static TestCarrier carrier(GameTestHelper helper, Player shooter, Item item, Vec3 relativePosition) {
        return carrier(helper, shooter, new ItemStack(item), relativePosition);
    }

    /**
     * Creates and spawns a carrier owned by the shooter, holding the payload stack, with a default
     * velocity of one block per tick along +x; tests that need another speed or direction
     * overwrite it.
     */
    private static TestCarrier carrier(
            GameTestHelper helper, Player shooter, ItemStack payload, Vec3 relativePosition) {
        TestCarrier carrier = new TestCarrier(helper.getLevel(), shooter, payload);
        carrier.setPos(helper.absoluteVec(relativePosition));
        carrier.setDeltaMovement(1.0D, 0.0D, 0.0D);
        // addFreshEntity must succeed, because the tests later look up the carrier's effects
        // through level queries.
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), payload.getHoverName().getString() + " carrier must be tracked");
        return carrier;
    }

    /**
     * Builds a hit on the given face of a relative block: the hit location is the block centre
     * moved half a block along the face normal. For example, Direction.WEST moves the centre by
     * (-0.5, 0, 0) onto the west face.
     */
    private static BlockHitResult blockHit(GameTestHelper helper, BlockPos relativeBlock, Direction direction) {
        BlockPos absolute = helper.absolutePos(relativeBlock);
        return blockHit(Vec3.atCenterOf(absolute).add(direction.getUnitVec3().scale(0.5)), absolute, direction);
    }

    /**
     * The last constructor argument is BlockHitResult's inside flag, always false for these
     * surface hits.
     */
    private static BlockHitResult blockHit(Vec3 location, BlockPos absoluteBlock, Direction direction) {
        return new BlockHitResult(location, direction, absoluteBlock, false);
    }

    /**
     * Sums stack sizes, not entity count, of matching item entities in a cube of side 2 × radius
     * centred on an absolute position; for example, radius 2.0 searches a 4 × 4 × 4 box.
     */
    private static int itemCount(GameTestHelper helper, Vec3 position, Item item, double radius) {
        return helper.getLevel().getEntitiesOfClass(
                        ItemEntity.class, AABB.ofSize(position, radius * 2.0, radius * 2.0, radius * 2.0),
                        entity -> entity.getItem().is(item)).stream()
                .mapToInt(entity -> entity.getItem().getCount()).sum();
    }

    /**
     * Accepts any mix of entities, skipping null and already-removed ones, so the callers can list
     * everything they spawned without tracking which entities the payload logic already removed.
     */
    private static void discard(Entity... entities) {
        for (Entity entity : entities) if (entity != null && !entity.isRemoved()) entity.discard();
    }

    /**
     * Test subclass of the carrier projectile, built with a crossbow as its weapon, that exposes
     * the protected onHit through hit so tests can supply hit results directly.
     */
    private static final class TestCarrier extends IntuitiveProjectile {
        private TestCarrier(Level level, Player shooter, ItemStack payload) {
            super(ModEntityTypes.INTUITIVE_PROJECTILE.get(), level, shooter,
                    new ItemStack(Items.CROSSBOW), payload, false, 16);
        }

        /**
         * Goes straight to the projectile's hit handling with the given result, with no flight
         * tick, movement or collision search before it.
         */
        private void hit(HitResult hit) {
            super.onHit(hit);
        }
    }
}
