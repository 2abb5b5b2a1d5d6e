/*
 * Game tests for the fishing-rod grapple. Each test makes a mock survival player and builds
 * crossbow carriers holding fishing-rod payloads through carrier(). It then drives hits through
 * AmmoBehaviors.handleImpact, FishingRodGrappleManager.resolveVisualHookImpact or a real crossbow
 * shot, calls FishingRodGrappleManager.tickLevel, and checks velocities, rope counts, dropped rods
 * and bobbers. The manager keeps ropes per level, so clearLevel runs between phases and again in
 * every finally block. The finally blocks also discard spawned entities and remove the mock
 * player, so the next test starts with no ropes.
 */
package com.valvavio.qianhongintuitive.gametest;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.special.FishingRodGrappleManager;
import com.valvavio.qianhongintuitive.ammo.special.FuelAmmoBehaviors;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/// Verifies the rope primitive under Multishot.  Real impacts are
/// used to create ropes; synthetic velocity verifies the authoritative target
/// force so the assertions measure the production manager directly.
public final class FishingRodGrappleGameTests {
    /**
     * Holds only static test methods and helpers, so no instance is ever made.
     */
    private FishingRodGrappleGameTests() {}

    /**
     * Runs four phases on one level: duplicate impacts and rod recovery on a cow, pulling a loose
     * item, a managed visual bobber that follows its target, and an end crystal that explodes
     * instead of anchoring a rope.
     */
    public static void fishingRodHooksAggregateAndRecoverExactlyOnce(GameTestHelper helper) {
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        shooter.setGameMode(GameType.SURVIVAL);
        shooter.setPos(helper.absoluteVec(new Vec3(2.5D, 3.0D, 4.5D)));
        Cow target = EntityType.COW.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        // EntityType.create may return null, so the test fails at once rather than throwing a null
        // error later.
        if (target == null) {
            throw new AssertionError("could not create grapple target");
        }
        target.setPos(helper.absoluteVec(new Vec3(10.5D, 3.0D, 4.5D)));
        helper.assertTrue(helper.getLevel().addFreshEntity(target), "cow must be tracked");
        // Every entity is declared outside the try, so the finally block can discard whatever was
        // created before a failed assertion; discard() skips entries that are still null.
        IntuitiveProjectile physical = null;
        IntuitiveProjectile sideA = null;
        IntuitiveProjectile sideB = null;
        IntuitiveProjectile itemHook = null;
        IntuitiveProjectile crystalHook = null;
        IntuitiveProjectile visualCarrier = null;
        ItemEntity looseItem = null;
        EndCrystal crystal = null;
        FishingHook visualHook = null;
        try {
            helper.assertValueEqual(AmmoBehaviors.classify(new ItemStack(Items.FISHING_ROD)), AmmoKind.FISHING_ROD,
                    "fishing rod has a dedicated grapple category");
            // Starting at damage 7 means a recovered rod reading 8 proves one point was paid
            // across the two impacts below.
            ItemStack wornRod = new ItemStack(Items.FISHING_ROD);
            wornRod.setDamageValue(7);
            physical = carrier(helper, shooter, wornRod);
            EntityHitResult hit = new EntityHitResult(target);
            AmmoBehaviors.handleImpact(physical, physical.getItem(), physical.getWeapon(), hit);
            // Repeats the same contact on the same carrier; it must add neither a second rope nor
            // a second durability charge.
            AmmoBehaviors.handleImpact(physical, physical.getItem(), physical.getWeapon(), hit);
            // Multishot-marked rods add ropes, but the recovery check below expects them not to
            // drop as items.
            sideA = carrier(helper, shooter, magicRod());
            sideB = carrier(helper, shooter, magicRod());
            AmmoBehaviors.handleImpact(sideA, sideA.getItem(), sideA.getWeapon(), hit);
            AmmoBehaviors.handleImpact(sideB, sideB.getItem(), sideB.getWeapon(), hit);
            // Three ropes means one from the physical carrier, despite its two impacts, plus one
            // from each marked side carrier.
            helper.assertValueEqual(FishingRodGrappleManager.activeRopeCount(helper.getLevel()), 3,
                    "three Multishot lanes remain three ropes despite duplicate contact callbacks");
            List<ItemEntity> rods = rodsNear(helper, target.position());
            helper.assertValueEqual(rods.size(), 1, "only the physical centre fishing rod is recoverable");
            helper.assertValueEqual(rods.getFirst().getItem().getDamageValue(), 8,
                    "the recovered physical rod pays exactly one durability");
            // Both velocities are zeroed, so after one tick the velocity equals the rope force
            // alone. The cow sits at x 10.5 and the shooter at 2.5, so the pull has a negative x.
            target.setDeltaMovement(Vec3.ZERO);
            shooter.setDeltaMovement(Vec3.ZERO);
            FishingRodGrappleManager.tickLevel(helper.getLevel());
            helper.assertTrue(target.getDeltaMovement().x < -0.1D,
                    "ordinary target is pulled toward the shooter");
            // The small margin over 0.8 allows for rounding; three ropes to one target must stay
            // within one rope's limit.
            helper.assertTrue(target.getDeltaMovement().length() <= 0.801D,
                    "three hooks do not triple the target's single-rope cap");
            helper.assertTrue(shooter.getDeltaMovement().lengthSqr() < 1.0E-8,
                    "ordinary targets do not apply player reaction force");

            // Clears the three cow ropes so they cannot act during the item phase.
            FishingRodGrappleManager.clearLevel(helper.getLevel());
            looseItem = new ItemEntity(helper.getLevel(), target.getX(), target.getY(), target.getZ(), new ItemStack(Items.DIAMOND));
            // The default pickup delay is set on purpose, so the later pickup can only succeed if
            // the grapple cleared it.
            looseItem.setDefaultPickUpDelay();
            helper.assertTrue(helper.getLevel().addFreshEntity(looseItem), "loose item grapple target must be tracked");
            itemHook = carrier(helper, shooter, magicRod());
            AmmoBehaviors.handleImpact(itemHook, itemHook.getItem(), itemHook.getWeapon(), new EntityHitResult(looseItem));
            looseItem.setDeltaMovement(Vec3.ZERO);
            FishingRodGrappleManager.tickLevel(helper.getLevel());
            helper.assertTrue(looseItem.getDeltaMovement().x < -0.2D,
                    "loose item is pulled rapidly toward the shooter's front");
            // playerTouch runs the normal pickup; the item is removed only if its pickup delay is
            // already zero.
            looseItem.playerTouch(shooter);
            helper.assertTrue(looseItem.isRemoved(),
                    "grapple clears the pickup delay before pulling an item to the player");

            FishingRodGrappleManager.clearLevel(helper.getLevel());
            visualCarrier = carrier(helper, shooter, magicRod());
            // The vanilla FishingHook constructor stores itself in the player's fishing field, so
            // the earlier value is saved here and put back afterwards, leaving that slot
            // unchanged.
            FishingHook previousHook = shooter.fishing;
            visualHook = new FishingHook(shooter, helper.getLevel(), 0, 0);
            shooter.fishing = previousHook;
            // The hook is marked before it is added to the level, so the manager treats it as a
            // managed bobber from its first tracked moment.
            FishingRodGrappleManager.markManagedVisualHook(visualHook);
            helper.assertTrue(helper.getLevel().addFreshEntity(visualHook), "managed visual bobber must be tracked");
            FishingRodGrappleManager.resolveVisualHookImpact(visualCarrier, visualHook, visualCarrier.getItem(),
                    new EntityHitResult(target));
            // Moving the cow one block after the hit shows that the bobber follows the target and
            // not the original impact point.
            target.setPos(target.getX() + 1.0D, target.getY(), target.getZ());
            FishingRodGrappleManager.tickLevel(helper.getLevel());
            helper.assertTrue(Math.abs(visualHook.getX() - target.getX()) < 1.0E-4D,
                    "visual bobber follows its grapple target");
            // This loop runs six ticks; with the tick above, that makes seven pull ticks.
            for (int tick = 1; tick < 7; tick++) {
                FishingRodGrappleManager.tickLevel(helper.getLevel());
            }
            helper.assertFalse(visualHook.isRemoved(),
                    "visual bobber remains visible through the first seven pull ticks");
            // The eighth tick must remove the bobber.
            FishingRodGrappleManager.tickLevel(helper.getLevel());
            helper.assertTrue(visualHook.isRemoved(),
                    "visual bobber is removed after the eighth pull tick");

            FishingRodGrappleManager.clearLevel(helper.getLevel());
            Vec3 crystalPosition = helper.absoluteVec(new Vec3(15.5D, 3.0D, 4.5D));
            crystal = new EndCrystal(helper.getLevel(), crystalPosition.x, crystalPosition.y, crystalPosition.z);
            helper.assertTrue(helper.getLevel().addFreshEntity(crystal), "end crystal grapple target must be tracked");
            crystalHook = carrier(helper, shooter, magicRod());
            // The crystal must be removed on contact and leave no rope that points at a removed
            // entity.
            AmmoBehaviors.handleImpact(crystalHook, crystalHook.getItem(), crystalHook.getWeapon(), new EntityHitResult(crystal));
            helper.assertTrue(crystal.isRemoved(),
                    "a fishing-rod contact invokes the end crystal's native explosion");
            helper.assertValueEqual(FishingRodGrappleManager.activeRopeCount(helper.getLevel()), 0,
                    "an exploding crystal never becomes a rope endpoint");
        } finally {
            FishingRodGrappleManager.clearLevel(helper.getLevel());
            // Rods recovered in the first phase drop near the cow, so they are found and discarded
            // by its position.
            rodsNear(helper, target.position()).forEach(Entity::discard);
            discard(physical, sideA, sideB, itemHook, crystalHook, visualCarrier, visualHook, looseItem, crystal, target);
            // Removes the mock player from the server's player list so later tests do not see it.
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * Fires a loaded crossbow whose charged projectiles are one plain rod and two Multishot-marked
     * rods, then checks that each carrier lane spawns its own owned bobber.
     */
    public static void multishotFishingRodCreatesThreeRealBobbers(GameTestHelper helper) {
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        shooter.setGameMode(GameType.SURVIVAL);
        shooter.setPos(helper.absoluteVec(new Vec3(2.5D, 18.0D, 18.5D)));
        ItemStack outer = new ItemStack(Items.CROSSBOW);
        outer.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(
                new ItemStack(Items.FISHING_ROD), magicRod(), magicRod())));
        shooter.setItemInHand(InteractionHand.MAIN_HAND, outer);
        try {
            ((CrossbowItem) Items.CROSSBOW).performShooting(helper.getLevel(), shooter,
                    InteractionHand.MAIN_HAND, outer, 3.15F, 0.0F, null);
            // Searches a 40-block cube around the eyes and keeps only carriers whose payload is a
            // fishing rod.
            List<IntuitiveProjectile> carriers = helper.getLevel().getEntitiesOfClass(IntuitiveProjectile.class,
                    AABB.ofSize(shooter.getEyePosition(), 40.0D, 40.0D, 40.0D),
                    carrier -> carrier.getItem().is(Items.FISHING_ROD));
            helper.assertValueEqual(carriers.size(), 3, "Multishot fishing rod creates three carrier lanes");
            // Ticks each carrier once, which is when it spawns its bobber.
            carriers.forEach(helper.getLevel()::tickNonPassenger);
            List<FishingHook> hooks = helper.getLevel().getEntitiesOfClass(FishingHook.class,
                    AABB.ofSize(shooter.getEyePosition(), 40.0D, 40.0D, 40.0D));
            helper.assertValueEqual(hooks.size(), 3, "each Multishot lane owns a real vanilla fishing bobber");
            helper.assertTrue(hooks.stream().allMatch(hook -> hook.getPlayerOwner() == shooter),
                    "all three bobber lines terminate at the firing player");
            helper.assertTrue(hooks.stream().allMatch(hook -> hook.getVehicle() instanceof IntuitiveProjectile),
                    "each in-flight bobber follows its authoritative carrier");
            // Crossbow bobbers must leave player.fishing null, so a real rod the player casts
            // later is not blocked.
            helper.assertTrue(shooter.fishing == null,
                    "crossbow bobbers must not occupy the player's real fishing-rod slot");
            hooks.forEach(Entity::discard);
            carriers.forEach(Entity::discard);
        } finally {
            FishingRodGrappleManager.clearLevel(helper.getLevel());
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * Checks that a fired rod hitting a furnace neither counts as fuel nor lights it and still
     * anchors a rope. It then checks that a block anchor pulls the shooter toward the struck face
     * but limits the step before a nearby wall.
     */
    public static void blockHookPullsShooterTowardSafeFaceAnchor(GameTestHelper helper) {
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        shooter.setGameMode(GameType.SURVIVAL);
        shooter.setPos(helper.absoluteVec(new Vec3(2.5D, 3.0D, 9.5D)));
        IntuitiveProjectile fuelCarrier = null;
        IntuitiveProjectile carrier = null;
        try {
            BlockPos furnacePos = new BlockPos(6, 3, 9);
            helper.setBlock(furnacePos, Blocks.FURNACE);
            helper.assertFalse(FuelAmmoBehaviors.isFuel(new ItemStack(Items.FISHING_ROD)),
                    "fishing rods are weapons, never furnace fuel");
            helper.assertFalse(FuelAmmoBehaviors.isFuel(new ItemStack(Items.CROSSBOW)),
                    "crossbows are weapons, never furnace fuel");
            fuelCarrier = carrier(helper, shooter, new ItemStack(Items.FISHING_ROD));
            BlockPos absoluteFurnace = helper.absolutePos(furnacePos);
            // The hit point is the furnace centre on its west face, the side facing the shooter at
            // x 2.5.
            AmmoBehaviors.handleImpact(fuelCarrier, fuelCarrier.getItem(), fuelCarrier.getWeapon(),
                    new BlockHitResult(Vec3.atCenterOf(absoluteFurnace), Direction.WEST, absoluteFurnace, false));
            helper.assertFalse(helper.getBlockState(furnacePos).getValue(BlockStateProperties.LIT),
                    "a fired fishing rod must not ignite a furnace");
            helper.assertValueEqual(FishingRodGrappleManager.activeRopeCount(helper.getLevel()), 1,
                    "a furnace face remains a normal fishing-rod grapple anchor");

            FishingRodGrappleManager.clearLevel(helper.getLevel());
            // A two-high stone wall at x 3 stands directly east of the shooter in block x 2,
            // between it and the anchor at x 9.
            helper.setBlock(new BlockPos(3, 3, 9), Blocks.STONE);
            helper.setBlock(new BlockPos(3, 4, 9), Blocks.STONE);
            carrier = carrier(helper, shooter, magicRod());
            // x 9.0 lies on the west face of block 9, so BlockPos.containing gives that block and
            // WEST is the matching face.
            Vec3 point = helper.absoluteVec(new Vec3(9.0D, 4.0D, 9.5D));
            BlockHitResult hit = new BlockHitResult(point, Direction.WEST, BlockPos.containing(point), false);
            AmmoBehaviors.handleImpact(carrier, carrier.getItem(), carrier.getWeapon(), hit);
            shooter.setDeltaMovement(Vec3.ZERO);
            FishingRodGrappleManager.tickLevel(helper.getLevel());
            // The pull points in +x toward the anchor, but the wall must cut the step to under 0.3
            // rather than a full pull.
            helper.assertTrue(shooter.getDeltaMovement().x > 0.01D,
                    "block hook still pulls the shooter toward the struck face");
            helper.assertTrue(shooter.getDeltaMovement().length() < 0.3D,
                    "block grapple clips its full movement chord before a one-block wall");
        } finally {
            FishingRodGrappleManager.clearLevel(helper.getLevel());
            discard(fuelCarrier, carrier);
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * Builds a carrier with a crossbow as its weapon, placed at the shooter and moving +x at one
     * block per tick, toward the targets. It is never added to the level; tests pass it straight
     * to the impact handlers.
     */
    private static IntuitiveProjectile carrier(GameTestHelper helper, ServerPlayer shooter, ItemStack payload) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), payload, false, 16);
        carrier.setPos(shooter.position());
        carrier.setDeltaMovement(1.0D, 0.0D, 0.0D);
        return carrier;
    }

    /**
     * Marks a plain rod as a Multishot copy, which the recovery check treats as not recoverable.
     */
    private static ItemStack magicRod() {
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        MagicProjectileAmmunition.mark(rod, MagicProjectileAmmunition.Source.MULTISHOT);
        return rod;
    }

    /**
     * Finds dropped fishing rods in a 6-block cube around the given point; other item entities are
     * ignored.
     */
    private static List<ItemEntity> rodsNear(GameTestHelper helper, Vec3 position) {
        return helper.getLevel().getEntitiesOfClass(ItemEntity.class, AABB.ofSize(position, 6.0D, 6.0D, 6.0D),
                entity -> entity.getItem().is(Items.FISHING_ROD));
    }

    /**
     * Accepts nulls and already-removed entities, so one call can clean up after a test that
     * failed partway through.
     */
    private static void discard(Entity... entities) {
        for (Entity entity : entities) {
            if (entity != null && !entity.isRemoved()) {
                entity.discard();
            }
        }
    }
}
