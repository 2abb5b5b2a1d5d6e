/*
 * Game tests for items fired as crossbow ammunition through the mod's IntuitiveProjectile carrier.
 * Each static method takes a GameTestHelper, builds a small scenario in local structure
 * coordinates, triggers a shot or an impact, asserts the resulting entity, block and item state,
 * then discards what it spawned and calls succeed. Most scenarios build carriers by hand and pass
 * them chosen hit results through invokeCarrierHit, so no flight or collision search decides what
 * is struck. The nested-crossbow scenarios instead go through CrossbowItem.performShooting and
 * count the carriers that appear near the shooter. Entity payloads such as tridents and spawn-egg
 * mobs are launched only after their carrier is in the level, and changed game rules or weather
 * are restored in finally blocks.
 */
package com.valvavio.qianhongintuitive.gametest;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;
import com.valvavio.qianhongintuitive.ammo.BlockImpactDamage;
import com.valvavio.qianhongintuitive.ammo.DynamicProjectileBehaviors;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.ammo.TridentProjectileSemantics;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.mixin.CrossbowItemInvoker;
import com.valvavio.qianhongintuitive.mixin.ProjectileInvoker;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantments;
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
 * Stateless holder for static scenario methods and their helpers. No scenario keeps state in
 * fields; each one gets its own GameTestHelper and reaches the level only through it.
 */
public final class IntuitiveShootingGameTests {
    private IntuitiveShootingGameTests() {
    }

    /**
     * Checks what counts as ammunition, then checks that the crossbow's own projectile factory
     * returns the mod's carrier for a plain block item. The empty and charged crossbow pair shows
     * that a crossbow is accepted only because of its CHARGED_PROJECTILES component, not because
     * of its item type.
     */
    public static void ordinaryCrossbowCreatesIntuitiveCarrierForDynamicBlockAmmo(GameTestHelper helper) {
        ItemStack ammunition = new ItemStack(Items.STONE);
        helper.assertTrue(AmmoBehaviors.isSupported(ammunition), "arbitrary BlockItem is intuitive ammunition");
        helper.assertFalse(AmmoBehaviors.isSupported(new ItemStack(Items.CROSSBOW)),
                "an empty crossbow cannot be loaded as ammunition");
        ItemStack chargedNested = new ItemStack(Items.CROSSBOW);
        chargedNested.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(new ItemStack(Items.STICK))));
        helper.assertTrue(AmmoBehaviors.isSupported(chargedNested), "a crossbow becomes valid ammunition only after it is charged");

        Player shooter = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack weapon = new ItemStack(Items.CROSSBOW);
        // Calls the crossbow's projectile-creation step through the invoker mixin instead of
        // firing. Only the runtime type of the result is examined, and the entity is never added
        // to the level, so a plain discard afterwards is enough.
        Projectile projectile = ((CrossbowItemInvoker) Items.CROSSBOW).qianhong$invokeCreateProjectile(
                helper.getLevel(), shooter, weapon, ammunition, false);
        helper.assertTrue(projectile instanceof IntuitiveProjectile, "ordinary crossbow creates the standalone intuitive carrier");
        projectile.discard();
        helper.succeed();
    }

    /**
     * Fires the same custom-named name tag twice. Into a mob, it should rename the mob without
     * damage and be consumed. Into a bedrock wall, the still-named stack should drop back as an
     * item.
     */
    public static void namedNameTagNamesWithoutDamageAndReturnsOnBlock(GameTestHelper helper) {
        ItemStack unnamed = new ItemStack(Items.NAME_TAG);
        helper.assertFalse(AmmoBehaviors.isSupported(unnamed), "an unnamed name tag has no applicable payload name");
        // A copy, so the unnamed stack checked above keeps no custom name.
        ItemStack dinnerbone = unnamed.copy();
        dinnerbone.set(DataComponents.CUSTOM_NAME, Component.literal("Dinnerbone"));
        helper.assertTrue(AmmoBehaviors.isSupported(dinnerbone), "an anvil-named name tag must be valid intuitive ammunition");
        helper.assertValueEqual(AmmoBehaviors.classify(dinnerbone), AmmoKind.NAME_TAG,
                "named tags must use their interaction-only impact path");

        // The shooter stands at x 2.5, the pig at x 6.5, and the carrier below starts at x 5.5,
        // one block short of the pig on the same line.
        Player shooter = survivalShooter(helper, new Vec3(2.5, 4.0, 8.5));
        Pig target = highHealthPig(helper, new Vec3(6.5, 4.0, 8.5));
        IntuitiveProjectile namingCarrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), dinnerbone, false, 16);
        namingCarrier.setPos(helper.absoluteVec(new Vec3(5.5, 4.0, 8.5)));
        // Motion along +x matches the synthetic hits used below: the pig lies ahead of the
        // carrier, and the wall is struck on its west face, the side facing −x.
        namingCarrier.setDeltaMovement(1.0, 0.0, 0.0);
        helper.assertTrue(helper.getLevel().addFreshEntity(namingCarrier), "tracked name-tag carrier");
        // Health is read before the hit and compared with a 0.0001 tolerance, because a float
        // difference of zero is the expected result.
        float healthBefore = target.getHealth();

        invokeCarrierHit(namingCarrier, new EntityHitResult(target));
        helper.assertTrue(Math.abs(target.getHealth() - healthBefore) < 0.0001F,
                "name tags must never apply the shared four-point item damage");
        // The name is compared by its plain string, so the check passes for any component that
        // renders to the same literal text.
        helper.assertTrue(target.getCustomName() != null && "Dinnerbone".equals(target.getCustomName().getString()),
                "the exact styled custom-name component must be applied to the mob");
        helper.assertTrue(target.isPersistenceRequired(), "a name-tagged Mob must receive vanilla persistence");
        helper.assertTrue(namingCarrier.isRemoved(), "a successfully applied physical name tag is consumed");

        // Bedrock cannot be broken by normal means, so the wall is still there whatever the block
        // impact does, and the dropped tag is searched for around its centre.
        BlockPos wall = new BlockPos(10, 4, 8);
        helper.setBlock(wall, Blocks.BEDROCK);
        // A second carrier is built from the same named stack. The first carrier was consumed by
        // the mob hit, so this one exercises only the block path.
        IntuitiveProjectile recoveryCarrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), dinnerbone, false, 16);
        recoveryCarrier.setPos(helper.absoluteVec(new Vec3(9.5, 4.0, 8.5)));
        recoveryCarrier.setDeltaMovement(1.0, 0.0, 0.0);
        helper.assertTrue(helper.getLevel().addFreshEntity(recoveryCarrier), "tracked recoverable name-tag carrier");
        invokeCarrierHit(recoveryCarrier, blockHit(helper, wall, Direction.WEST));
        // Searches an 8-block cube around the wall's centre for dropped name tags. The check then
        // needs only one of them to still carry the literal name.
        List<ItemEntity> returned = itemsNear(helper, Vec3.atCenterOf(helper.absolutePos(wall)), Items.NAME_TAG);
        helper.assertTrue(returned.stream().anyMatch(item -> {
            Component name = item.getItem().get(DataComponents.CUSTOM_NAME);
            return name != null && "Dinnerbone".equals(name.getString());
        }), "a block impact must return the intact, still-named tag");

        // Returned items, the spent carrier, the renamed pig and the shooter are removed so that
        // no entities are left in the structure.
        returned.forEach(Entity::discard);
        discard(recoveryCarrier, target, shooter);
        helper.succeed();
    }

    /**
     * Nested shot with Multishot on the outer crossbow A. A holds three copies of a crossbow B,
     * each charged with one stick. Firing should launch three stick carriers at 2 × 3.0 = 6.0
     * speed, each dealing 2 × 4 = 8 damage. It should cost A three durability and B one, and give
     * back exactly one cleared B.
     */
    public static void nestedCrossbowFiresOneDoubledPayloadAndReturnsBothWeapons(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 4.0, 28.5));
        ItemStack chargedCrossbow = new ItemStack(Items.CROSSBOW);
        chargedCrossbow.set(DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.of(List.of(new ItemStack(Items.STICK))));
        // Copies of B are built before any marking, so all three lanes carry the same inner
        // charge.
        ItemStack leftCrossbow = chargedCrossbow.copy();
        ItemStack rightCrossbow = chargedCrossbow.copy();
        // Marking the two side copies as MULTISHOT magic mimics a Multishot load. Only the first B
        // stands for a real crossbow the player owns; the other two are lane copies that must not
        // come back as items.
        MagicProjectileAmmunition.mark(leftCrossbow, MagicProjectileAmmunition.Source.MULTISHOT);
        MagicProjectileAmmunition.mark(rightCrossbow, MagicProjectileAmmunition.Source.MULTISHOT);
        ItemStack outerCrossbow = new ItemStack(Items.CROSSBOW);
        outerCrossbow.set(DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.of(List.of(chargedCrossbow, leftCrossbow, rightCrossbow)));
        shooter.setItemInHand(InteractionHand.MAIN_HAND, outerCrossbow);

        ((CrossbowItem) Items.CROSSBOW).performShooting(
                helper.getLevel(), shooter, InteractionHand.MAIN_HAND, outerCrossbow, 3.0F, 0.0F, null);

        // Carriers are found in a 20-block cube around the shooter's eyes. Freshly fired carriers
        // are still within it because no tick has run since firing.
        List<IntuitiveProjectile> carriers = helper.getLevel().getEntitiesOfClass(
                IntuitiveProjectile.class, AABB.ofSize(shooter.getEyePosition(), 20.0, 20.0, 20.0));
        helper.assertValueEqual(carriers.size(), 3,
                "outer Multishot must turn one charged B into three distinct nested lanes");
        assertUniqueDirections(helper, carriers, 3, "outer Multishot nested lanes must not overlap");
        // The first lane is kept for the damage check against the pig further down.
        IntuitiveProjectile carrier = carriers.getFirst();
        helper.assertTrue(carriers.stream().allMatch(candidate -> candidate.getItem().is(Items.STICK)),
                "the inner payload P, never crossbow B, must become the projectile");
        helper.assertTrue(carriers.stream().allMatch(NestedCrossbowShooting::isNestedShot),
                "the launched payload must retain its doubled-shot profile");
        // A 0.05 tolerance on speed absorbs floating-point error in the launch vector while still
        // telling 6.0 apart from the ordinary 3.0.
        helper.assertTrue(carriers.stream().allMatch(candidate ->
                Math.abs(candidate.getDeltaMovement().length() - 6.0) < 0.05),
                "two cooperating crossbows must double the ordinary launch velocity");
        helper.assertTrue(carriers.stream().noneMatch(Entity::isNoGravity), "a nested payload must begin with normal gravity");
        helper.assertTrue(outerCrossbow.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty(),
                "outer crossbow A must be discharged");
        helper.assertValueEqual(outerCrossbow.getDamageValue(), 3, "outer crossbow A must pay for its three B lanes");

        // Two crossbows remain in the inventory: A in the main hand plus the single returned B. A
        // higher count would mean the magic side copies had been handed back too.
        helper.assertValueEqual(shooter.getInventory().countItem(Items.CROSSBOW), 2,
                "A plus exactly one returned B must remain after Multishot");
        // The returned B is found by skipping A by identity, so a cleared B with the same item
        // type is still told apart from the held A.
        ItemStack returned = returnedCrossbow(shooter, outerCrossbow);
        helper.assertFalse(returned.isEmpty(), "inner crossbow B must be returned");
        helper.assertTrue(returned.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty(),
                "returned B must be cleared");
        helper.assertValueEqual(returned.getDamageValue(), 1, "inner crossbow B must pay the same ordinary shot durability");

        Pig target = highHealthPig(helper, new Vec3(8.5, 4.0, 28.5));
        float healthBefore = target.getHealth();
        // The hit is applied with one stored lane against a 100-health pig, so the expected 8
        // damage cannot kill it and stays measurable.
        invokeCarrierHit(carrier, new EntityHitResult(target));
        helper.assertTrue(Math.abs((healthBefore - target.getHealth()) - 8.0F) < 0.0001F,
                "fixed item damage must be doubled from four to eight");
        carriers.forEach(Entity::discard);
        discard(target, shooter);
        helper.succeed();
    }

    /**
     * Checks volley size as a product of lanes. Plain A with plain B gives 1 × 1 = 1. Plain A with
     * Multishot B gives 1 × 3 = 3. Multishot on both gives 3 × 3 = 9. Berry pellets give 9 inner
     * loads × 3 outer lanes = 27. The helper also checks durability and magic marking for each
     * case.
     */
    public static void nestedCrossbowVolleyCountsRemainOneThreeNineAndTwentySeven(GameTestHelper helper) {
        runNestedVolleyCount(helper, List.of(new ItemStack(Items.STICK)), 1, 1, Items.STICK,
                "plain A plus plain B");
        // Three loads in which only the first is unmarked, the shape a Multishot crossbow stores:
        // one real centre load and two magic side loads.
        List<ItemStack> innerMultishot = magicSideCopies(Items.STICK, 3);
        runNestedVolleyCount(helper, innerMultishot, 1, 3, Items.STICK,
                "plain A plus Multishot B");
        runNestedVolleyCount(helper, innerMultishot, 3, 9, Items.STICK,
                "Multishot A plus Multishot B");
        List<ItemStack> berryDraw = magicSideCopies(Items.SWEET_BERRIES, 3);
        // Expands three berry lanes into pellets. The count check below expects three pellets per
        // lane, so nine inner loads.
        List<ItemStack> berryPellets = DynamicProjectileBehaviors.expandBerryPellets(berryDraw);
        helper.assertValueEqual(berryPellets.size(), 9,
                "Multishot B must store three pellets for each of its three berry lanes");
        // With nine inner loads, the helper's inner durability check expects B to lose nine points
        // while A loses three.
        runNestedVolleyCount(helper, berryPellets, 3, 27, Items.SWEET_BERRIES,
                "double-Multishot nested berry burst");
        helper.succeed();
    }

    /**
     * Three cases of a B that was charged in creative and is therefore marked as retained rather
     * than recoverable. In the first, the real source B is present and must be cleared in place.
     * In the second, A holds B, which holds a further crossbow, and the shot must be refused. In
     * the third, the source is absent, and one magic payload is launched without returning any
     * crossbow.
     */
    public static void nestedCrossbowClearsRetainedInfinitySourceAndRefusesRecursion(GameTestHelper helper) {
        Player creative = helper.makeMockPlayer(GameType.CREATIVE);
        // Instabuild is on only while the draw is normalized, so the charged copy is marked as
        // retained rather than recoverable. It is switched off below before firing.
        creative.getAbilities().instabuild = true;
        creative.setPos(helper.absoluteVec(new Vec3(2.5, 4.0, 32.5)));
        ItemStack retainedSource = new ItemStack(Items.CROSSBOW);
        retainedSource.set(DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.of(List.of(new ItemStack(Items.STICK))));
        // normalizeDrawnLoads takes a list of drawn loads and returns the normalized list; the
        // single entry is the charged copy that goes into A.
        ItemStack retained = MagicProjectileAmmunition.normalizeDrawnLoads(
                List.of(retainedSource), creative).getFirst();
        helper.assertFalse(MagicProjectileAmmunition.isRecoverableOnUnload(retained),
                "creative loading must mark the charged B copy as retained");
        creative.getAbilities().instabuild = false;
        ItemStack outerWithRetained = new ItemStack(Items.CROSSBOW);
        outerWithRetained.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(retained)));
        creative.setItemInHand(InteractionHand.MAIN_HAND, outerWithRetained);
        // The real source B goes into the inventory, so the shot can find and clear that exact
        // stack. The expected crossbow count of 2 is A in hand plus this stack, with no third
        // crossbow created.
        creative.getInventory().add(retainedSource);
        ((CrossbowItem) Items.CROSSBOW).performShooting(
                helper.getLevel(), creative, InteractionHand.MAIN_HAND, outerWithRetained, 3.0F, 0.0F, null);
        helper.assertValueEqual(creative.getInventory().countItem(Items.CROSSBOW), 2,
                "an Infinity-retained B must be cleared in place, never duplicated");
        // The only crossbow other than A is the retained source put into the inventory above, so
        // this lookup checks that exact stack's charge and durability.
        ItemStack retainedLane = returnedCrossbow(creative, outerWithRetained);
        helper.assertTrue(retainedLane.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty(),
                "the exact retained source B must be cleared");
        helper.assertValueEqual(retainedLane.getDamageValue(), 1, "the retained source B must still pay its shot durability");
        List<IntuitiveProjectile> retainedCarriers = helper.getLevel().getEntitiesOfClass(
                IntuitiveProjectile.class, AABB.ofSize(creative.getEyePosition(), 20.0, 20.0, 20.0));
        helper.assertValueEqual(retainedCarriers.size(), 1,
                "the retained B must still emit exactly one centre payload");
        // One carrier and not magic: a source that was found still owns a real centre payload,
        // unlike the missing-source case below.
        helper.assertFalse(MagicProjectileAmmunition.isMagic(retainedCarriers.getFirst().getItem()),
                "a retained but present B still owns one real centre payload");
        // These carriers are discarded before the recursion case, so the emptiness check after the
        // next shot sees only what that shot produced.
        retainedCarriers.forEach(Entity::discard);

        // Two levels of nesting: A holds the second crossbow, which in turn holds the uncharged
        // third one.
        ItemStack thirdCrossbow = new ItemStack(Items.CROSSBOW);
        ItemStack secondCrossbow = new ItemStack(Items.CROSSBOW);
        secondCrossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(thirdCrossbow)));
        ItemStack outerWithTooDeep = new ItemStack(Items.CROSSBOW);
        outerWithTooDeep.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(secondCrossbow)));
        creative.setItemInHand(InteractionHand.MAIN_HAND, outerWithTooDeep);
        ((CrossbowItem) Items.CROSSBOW).performShooting(
                helper.getLevel(), creative, InteractionHand.MAIN_HAND, outerWithTooDeep, 3.0F, 0.0F, null);
        // After a refused shot, A must still hold its charge, so the nested stack is neither fired
        // nor silently lost.
        helper.assertFalse(outerWithTooDeep.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty(),
                "a second nesting level must be refused without deleting its component");
        helper.assertTrue(helper.getLevel().getEntitiesOfClass(
                IntuitiveProjectile.class, AABB.ofSize(creative.getEyePosition(), 20.0, 20.0, 20.0)).isEmpty(),
                "recursive crossbows must never materialize as projectiles");

        // A separate player, so no earlier stack is in its inventory. Its instabuild is on only
        // during normalization, giving a retained copy whose source is never added anywhere.
        Player ordinary = helper.makeMockPlayer(GameType.CREATIVE);
        ordinary.getAbilities().instabuild = true;
        ordinary.setPos(helper.absoluteVec(new Vec3(2.5, 4.0, 36.5)));
        ItemStack missingSource = new ItemStack(Items.CROSSBOW);
        // The source gets damage 4 before it is charged; the test only checks that this stack
        // never reappears as a returned crossbow.
        missingSource.setDamageValue(4);
        missingSource.set(DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.of(List.of(new ItemStack(Items.STICK))));
        ItemStack normalizedMissingSource = MagicProjectileAmmunition.normalizeDrawnLoads(
                List.of(missingSource), ordinary).getFirst();
        helper.assertFalse(MagicProjectileAmmunition.isRecoverableOnUnload(normalizedMissingSource),
                "the missing-source scenario must use a real retained load copy");
        ordinary.getAbilities().instabuild = false;
        ItemStack outerWithMissing = new ItemStack(Items.CROSSBOW);
        outerWithMissing.set(DataComponents.CHARGED_PROJECTILES,
                ChargedProjectiles.of(List.of(normalizedMissingSource)));
        ordinary.setItemInHand(InteractionHand.MAIN_HAND, outerWithMissing);
        ((CrossbowItem) Items.CROSSBOW).performShooting(
                helper.getLevel(), ordinary, InteractionHand.MAIN_HAND, outerWithMissing, 3.0F, 0.0F, null);
        // An empty result means the inventory holds no crossbow other than A, so nothing was
        // rebuilt from the charged copy.
        helper.assertTrue(returnedCrossbow(ordinary, outerWithMissing).isEmpty(),
                "a missing retained B must never be reconstructed from A's charged copy");
        List<IntuitiveProjectile> missingCarriers = helper.getLevel().getEntitiesOfClass(
                IntuitiveProjectile.class, AABB.ofSize(ordinary.getEyePosition(), 20.0, 20.0, 20.0));
        helper.assertValueEqual(missingCarriers.size(), 1,
                "the retained-source loss still authorizes exactly one payload P");
        // With the source missing, the single payload is marked magic. It therefore counts as not
        // owned and cannot be recovered as an item.
        helper.assertTrue(MagicProjectileAmmunition.isMagic(missingCarriers.getFirst().getItem()),
                "P remains non-recoverable when the retained B lookup fails");
        missingCarriers.forEach(Entity::discard);
        discard(creative);
        discard(ordinary);
        helper.succeed();
    }

    /**
     * Fired shears into a woolly adult sheep should shear it through the native path, drop wool,
     * and return the shears once with one more damage point. The hand swap used internally must
     * put back the original stack. A server player is needed, and because it joins the server
     * player list, the finally block removes it there even if an assertion throws.
     */
    public static void firedShearsUseTheNativeShearableContract(GameTestHelper helper) {
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        Sheep sheep = EntityType.SHEEP.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        // Entity creation can return null, and the test fails fast with an AssertionError rather
        // than continuing with a null target.
        if (sheep == null) {
            throw new AssertionError("could not create sheep target");
        }
        try {
            shooter.setGameMode(GameType.SURVIVAL);
            shooter.setPos(helper.absoluteVec(new Vec3(2.5, 3.0, 4.5)));
            // The assertion below compares by identity, so the shears hand swap must put back
            // this exact instance, not a copy.
            ItemStack originalMainHand = new ItemStack(Items.STICK);
            shooter.setItemInHand(InteractionHand.MAIN_HAND, originalMainHand);
            // An adult, unsheared sheep is the state in which vanilla shearing is allowed, so a
            // failure points at the carrier and not at the target.
            sheep.setBaby(false);
            sheep.setSheared(false);
            sheep.setPos(helper.absoluteVec(new Vec3(7.5, 3.0, 4.5)));
            helper.assertTrue(helper.getLevel().addFreshEntity(sheep), "sheep target must be tracked");

            ItemStack shears = new ItemStack(Items.SHEARS);
            // Starting the shears at damage 4 makes the expected 5 show exactly one point spent,
            // counting both the shearing and the contact damage.
            shears.setDamageValue(4);
            // The carrier is placed one block west of the sheep, moving +x toward it.
            IntuitiveProjectile carrier = toolCarrier(helper, shooter, shears, sheep.position().add(-1.0, 0.0, 0.0));
            // handleImpact is called directly instead of through onHit, so the returned
            // ImpactResult flags can be checked: handled, and terminating the projectile.
            AmmoBehaviors.ImpactResult result = AmmoBehaviors.handleImpact(
                    carrier, carrier.getItem(), carrier.getWeapon(), new EntityHitResult(sheep));
            helper.assertTrue(result.handled() && result.terminateProjectile(),
                    "shearing an entity must be a handled terminal tool impact");
            helper.assertTrue(sheep.isSheared(), "fired shears must shear an adult woolly sheep");
            helper.assertFalse(itemsNear(helper, sheep.position(), Items.WHITE_WOOL).isEmpty(),
                    "native sheep shearing must spawn its wool drops");
            List<ItemEntity> returnedShears = itemsNear(helper, sheep.position(), Items.SHEARS);
            // Exactly one shears item is expected near the sheep. Zero or two would mean the
            // physical shears were lost or duplicated.
            helper.assertValueEqual(returnedShears.size(), 1,
                    "physical fired shears must return exactly once");
            helper.assertValueEqual(returnedShears.getFirst().getItem().getDamageValue(), 5,
                    "shearing plus contact damage must consume exactly one durability");
            helper.assertTrue(shooter.getMainHandItem() == originalMainHand,
                    "the temporary shears hand swap must restore the original stack");
            carrier.discard();
            returnedShears.forEach(Entity::discard);
            // Wool drops are searched for again and removed, because the earlier query only
            // checked that at least one existed.
            itemsNear(helper, sheep.position(), Items.WHITE_WOOL).forEach(Entity::discard);
        } finally {
            sheep.discard();
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * Guided shears and a guided iron hoe each cross a row of three oak leaves. Both should cut
     * all three leaves, lose one durability per leaf, keep guided flight, and reach the end of the
     * segment. The shears should also drop three leaf items. The two game rules are saved first
     * and restored in finally.
     */
    public static void firedShearsAndHoesPenetrateLeafRows(GameTestHelper helper) {
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        GameRules rules = helper.getLevel().getGameRules();
        boolean previousProjectileGriefing = rules.get(GameRules.PROJECTILES_CAN_BREAK_BLOCKS);
        boolean previousBlockDrops = rules.get(GameRules.BLOCK_DROPS);
        // The carriers start as null, so the shared discard helper in finally can run even if
        // setup throws before they exist.
        GuidedToolCarrier shears = null;
        GuidedToolCarrier hoe = null;
        try {
            // Block breaking by projectiles must be on for the tools to cut leaves, and block
            // drops must be on for the three-drop count below.
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, helper.getLevel().getServer());
            rules.set(GameRules.BLOCK_DROPS, true, helper.getLevel().getServer());
            shooter.setGameMode(GameType.SURVIVAL);
            shooter.setPos(helper.absoluteVec(new Vec3(2.5, 3.0, 10.5)));
            shooter.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));

            // Two rows of leaves at y 3 and x 6 to 8, one at z 8 for the shears and one at z 12
            // for the hoe. Carriers fly at y 3.5, through the middle of each block.
            for (int x = 6; x <= 8; x++) {
                helper.setBlock(new BlockPos(x, 3, 8), Blocks.OAK_LEAVES);
                helper.setBlock(new BlockPos(x, 3, 12), Blocks.OAK_LEAVES);
            }
            // The segment from x 4.5 to 10.5 fully crosses all three leaf blocks. travelTo returns
            // true here because no leaf stops the carrier.
            shears = guidedToolCarrier(helper, shooter, new ItemStack(Items.SHEARS), new Vec3(4.5, 3.5, 8.5));
            helper.assertTrue(shears.travelTo(helper.absoluteVec(new Vec3(10.5, 3.5, 8.5))),
                    "shears must finish the chord after cutting the leaf row");
            assertLeafRowCleared(helper, 8);
            // The shears start at damage 0, so three cut leaves leave them at exactly 3.
            helper.assertValueEqual(shears.getItem().getDamageValue(), 3,
                    "three leaves must consume three shears durability");
            helper.assertTrue(shears.isGuided() && !shears.isRemoved(),
                    "cutting leaves must preserve the sampled flight path");
            // Leaf drops are counted in an 8-block cube around the row's centre at x 7.5. All
            // three drops are expected, one per cut block.
            helper.assertValueEqual(itemsNear(helper, helper.absoluteVec(new Vec3(7.5, 3.5, 8.5)), Items.OAK_LEAVES).size(),
                    3, "shears must harvest every cut leaf with vanilla drops");

            hoe = guidedToolCarrier(helper, shooter, new ItemStack(Items.IRON_HOE), new Vec3(4.5, 3.5, 12.5));
            helper.assertTrue(hoe.travelTo(helper.absoluteVec(new Vec3(10.5, 3.5, 12.5))),
                    "hoe must finish the chord after clearing the leaf row");
            assertLeafRowCleared(helper, 12);
            helper.assertValueEqual(hoe.getItem().getDamageValue(), 3,
                    "three leaves must consume three hoe durability");
            // A carrier that is still guided and not removed after the row shows that leaf cutting
            // did not end the flight.
            helper.assertTrue(hoe.isGuided() && !hoe.isRemoved(),
                    "hoe leaf clearing must be penetrating rather than terminal");
        } finally {
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS,
                    previousProjectileGriefing, helper.getLevel().getServer());
            rules.set(GameRules.BLOCK_DROPS,
                    previousBlockDrops, helper.getLevel().getServer());
            discard(shears, hoe);
            // A 16 × 8 × 12 box centred on local (8, 4, 10) spans local x 0 to 16 and z 4 to 16,
            // which covers the drops of both rows.
            helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    AABB.ofSize(helper.absoluteVec(new Vec3(8.0, 4.0, 10.0)), 16.0, 8.0, 12.0)).forEach(Entity::discard);
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * Unlike leaves, short grass and cobweb are expected to stop the shears. travelTo returns
     * false, yet both blocks must be cut and drop their vanilla shears loot.
     */
    public static void firedShearsCutNonSolidGrassAndCobweb(GameTestHelper helper) {
        ServerPlayer shooter = helper.makeMockServerPlayerInLevel();
        GameRules rules = helper.getLevel().getGameRules();
        boolean previousProjectileGriefing = rules.get(GameRules.PROJECTILES_CAN_BREAK_BLOCKS);
        GuidedToolCarrier grass = null;
        GuidedToolCarrier cobweb = null;
        try {
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, helper.getLevel().getServer());
            shooter.setGameMode(GameType.SURVIVAL);
            shooter.setPos(helper.absoluteVec(new Vec3(2.5, 3.0, 16.5)));
            BlockPos grassPos = new BlockPos(6, 3, 16);
            BlockPos cobwebPos = new BlockPos(10, 3, 16);
            // Dirt below gives the short grass a block it can stand on, so the grass stays in
            // place until the shears reach it.
            helper.setBlock(grassPos.below(), Blocks.DIRT);
            helper.setBlock(grassPos, Blocks.SHORT_GRASS);
            helper.setBlock(cobwebPos, Blocks.COBWEB);
            grass = guidedToolCarrier(helper, shooter, new ItemStack(Items.SHEARS), new Vec3(4.5, 3.5, 16.5));
            // The segment from x 4.5 to 8.5 passes through the grass at x 6, and false means the
            // flight ended there.
            helper.assertFalse(grass.travelTo(helper.absoluteVec(new Vec3(8.5, 3.5, 16.5))),
                    "grass impact must end the shears after harvesting it");
            // The second carrier starts at x 8.5 and crosses the cobweb at x 10. It is a fresh
            // carrier because the first one ended at the grass.
            cobweb = guidedToolCarrier(helper, shooter, new ItemStack(Items.SHEARS), new Vec3(8.5, 3.5, 16.5));
            helper.assertFalse(cobweb.travelTo(helper.absoluteVec(new Vec3(12.5, 3.5, 16.5))),
                    "cobweb impact must end the shears after harvesting it");
            helper.assertTrue(helper.getBlockState(grassPos).isAir(),
                    "the explicit path scan must let fired shears cut short grass");
            helper.assertTrue(helper.getBlockState(cobwebPos).isAir(),
                    "fired shears must cut cobweb");
            helper.assertFalse(itemsNear(helper, Vec3.atCenterOf(helper.absolutePos(grassPos)), Items.SHORT_GRASS).isEmpty(),
                    "grass must use vanilla shears loot");
            helper.assertFalse(itemsNear(helper, Vec3.atCenterOf(helper.absolutePos(cobwebPos)), Items.COBWEB).isEmpty(),
                    "cobweb must use vanilla shears loot");
        } finally {
            rules.set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS,
                    previousProjectileGriefing, helper.getLevel().getServer());
            discard(grass, cobweb);
            // Drops are cleared in a 14 × 8 × 8 box centred on local (8, 4, 16), which spans both
            // block positions.
            helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    AABB.ofSize(helper.absoluteVec(new Vec3(8.0, 4.0, 16.0)), 14.0, 8.0, 8.0)).forEach(Entity::discard);
            helper.getLevel().getServer().getPlayerList().remove(shooter);
        }
        helper.succeed();
    }

    /**
     * A creeper spawn egg hitting an entity should end the carrier and detonate the creeper
     * passenger at once, leaving both removed.
     */
    public static void creeperPayloadExplodesOnEntityContact(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 7.0, 2.5));
        Pig entityTarget = highHealthPig(helper, new Vec3(6.5, 7.0, 2.5));
        // The carrier starts at x 5.5, one block before the pig at 6.5, and its creeper passenger
        // is created by the helper.
        CreeperShot entityShot = materializeCreeperShot(helper, shooter, new Vec3(5.5, 7.0, 2.5));
        invokeCarrierHit(entityShot.carrier(), new EntityHitResult(entityTarget));
        helper.assertTrue(entityShot.carrier().isRemoved(), "creeper entity impact must terminate its carrier");
        helper.assertTrue(entityShot.creeper().isRemoved(), "creeper entity impact must run the immediate explosion path");

        discard(entityTarget, shooter);
        helper.succeed();
    }

    /**
     * In a thunderstorm, a creeper payload landing on a block should first be struck, becoming
     * powered, and then still explode at once. A lightning bolt entity must also exist near where
     * it landed.
     */
    public static void thunderstormCreeperStrikeChargesBeforeExplosion(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Clear time 0, rain time 200, raining and thundering. The finally block below restores
        // clear weather so that later tests in the level are unaffected.
        level.setWeatherParameters(0, 200, true, true);
        Player shooter = survivalShooter(helper, new Vec3(2.5, 10.0, 6.5));
        CreeperShot shot = materializeCreeperShot(helper, shooter, new Vec3(6.5, 10.0, 6.5));
        // The bedrock wall at x 8 lies ahead of the carrier at x 6.5, and the hit is aimed at its
        // west face.
        BlockPos wall = new BlockPos(8, 10, 6);
        helper.setBlock(wall, Blocks.BEDROCK);
        try {
            invokeCarrierHit(shot.carrier(), blockHit(helper, wall, Direction.WEST));
            helper.assertTrue(shot.creeper().isPowered(), "thunderstorm landing must charge the creeper before detonation");
            helper.assertTrue(shot.creeper().isRemoved(), "the charged creeper must still detonate immediately");
            // A zero-size box at the creeper's last position, inflated by 2, is a 4-block cube in
            // which the bolt must be found.
            helper.assertFalse(level.getEntitiesOfClass(LightningBolt.class,
                            new AABB(shot.creeper().position(), shot.creeper().position()).inflate(2.0)).isEmpty(),
                    "thunderstorm landing must create a tracked lightning bolt");
        } finally {
            level.setWeatherParameters(6000, 0, false, false);
            discard(shot.carrier(), shot.creeper(), shooter);
        }
        helper.succeed();
    }

    /**
     * Fish fired at a dolphin should set its got-fish state, and a cookie fired at a parrot should
     * poison and kill it, as if the shooter had fed them by hand. The off-hand is checked by
     * identity afterwards to prove the temporary item swap was undone.
     */
    public static void firedFoodUsesNativeSpecialAnimalInteractions(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 7.0, 11.5));
        // The assertion below compares by identity, so virtual feeding must restore this exact
        // off-hand stack.
        ItemStack originalOffhand = new ItemStack(Items.DIAMOND);
        shooter.setItemInHand(InteractionHand.OFF_HAND, originalOffhand);

        Dolphin dolphin = EntityType.DOLPHIN.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        if (dolphin == null) {
            throw new AssertionError("could not create dolphin target");
        }
        // With AI off, the mob stays where it was placed, so only the synthetic hit acts on it.
        dolphin.setNoAi(true);
        dolphin.setPos(helper.absoluteVec(new Vec3(6.5, 7.0, 11.5)));
        helper.assertTrue(helper.getLevel().addFreshEntity(dolphin), "tracked dolphin target");
        // The food carrier is placed right at the target, and the hit passed in decides what it
        // strikes.
        IntuitiveProjectile fish = foodCarrier(helper, shooter, new ItemStack(Items.COD), dolphin.position());
        invokeCarrierHit(fish, new EntityHitResult(dolphin));
        helper.assertTrue(dolphin.gotFish(), "fired fish must trigger the dolphin treasure-gratitude state");

        Parrot parrot = EntityType.PARROT.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        if (parrot == null) {
            throw new AssertionError("could not create parrot target");
        }
        parrot.setNoAi(true);
        parrot.setPos(helper.absoluteVec(new Vec3(10.5, 7.0, 11.5)));
        helper.assertTrue(helper.getLevel().addFreshEntity(parrot), "tracked parrot target");
        IntuitiveProjectile cookie = foodCarrier(helper, shooter, new ItemStack(Items.COOKIE), parrot.position());
        invokeCarrierHit(cookie, new EntityHitResult(parrot));
        helper.assertTrue(parrot.hasEffect(MobEffects.POISON),
                "fired cookie must run the vanilla parrot poison effect");
        // The parrot's death is asserted as well as the poison, so a cookie that applied the
        // effect without the vanilla lethal hurt would fail.
        helper.assertFalse(parrot.isAlive(), "non-invulnerable parrot must receive vanilla cookie lethality");
        helper.assertTrue(shooter.getOffhandItem() == originalOffhand,
                "virtual feeding must restore the shooter's exact off-hand stack");

        discard(fish, cookie, dolphin, parrot, shooter);
        helper.succeed();
    }

    /**
     * Three end crystals 10 blocks apart on the x axis. Only the first is marked as a fired
     * payload and destroyed; all three must end up removed, and the marking must be passed along
     * the chain to the second and third crystals.
     */
    public static void firedEndCrystalsPropagateExplosionChains(GameTestHelper helper) {
        EndCrystal first = endCrystal(helper, new Vec3(2.5, 12.0, 16.5));
        EndCrystal second = endCrystal(helper, new Vec3(12.5, 12.0, 16.5));
        EndCrystal third = endCrystal(helper, new Vec3(22.5, 12.0, 16.5));
        ProjectileWorldModificationRules.markFiredPayload(first);
        // Generic damage of Float.MAX_VALUE destroys the first crystal at once, which starts the
        // chain.
        first.hurt(helper.getLevel().damageSources().generic(), Float.MAX_VALUE);
        helper.assertTrue(first.isRemoved() && second.isRemoved() && third.isRemoved(),
                "a fired crystal must propagate beyond its own explosion radius through chained crystals");
        helper.assertTrue(ProjectileWorldModificationRules.isFiredPayload(second)
                        && ProjectileWorldModificationRules.isFiredPayload(third),
                "every chained crystal must inherit fired-payload explosion attribution");
        helper.succeed();
    }

    /**
     * A creaking spawn egg should launch a creaking passenger. When the carrier lands on bedrock,
     * the carrier should end while the creaking stays alive and detached.
     */
    public static void creakingSpawnEggLandsAsALiveNativePayload(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 8.0, 20.5));
        ItemStack egg = new ItemStack(Items.CREAKING_SPAWN_EGG);
        helper.assertTrue(AmmoBehaviors.isSupported(egg), "the 1.21.11 creaking spawn egg must be valid intuitive ammunition");
        IntuitiveProjectile carrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), egg, false, 16);
        carrier.setPos(helper.absoluteVec(new Vec3(6.5, 8.0, 20.5)));
        carrier.setDeltaMovement(1.0, 0.0, 0.0);
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked creaking spawn-egg carrier");

        // The payload is launched after the carrier is added to the level; the type check then
        // needs a non-null creaking.
        Entity payload = AmmoBehaviors.launchEntityPayload(carrier, carrier.getItem(), carrier.getWeapon(), false);
        helper.assertTrue(payload != null && payload.getType() == EntityType.CREAKING,
                "creaking spawn egg must materialize its native entity passenger");
        BlockPos wall = new BlockPos(8, 8, 20);
        helper.setBlock(wall, Blocks.BEDROCK);
        invokeCarrierHit(carrier, blockHit(helper, wall, Direction.WEST));
        helper.assertTrue(carrier.isRemoved(), "creaking carrier must terminate at the landing surface");
        // The payload was proven non-null by the earlier assertion, which throws on failure.
        helper.assertTrue(payload.isAlive() && !payload.isPassenger(),
                "landed creaking must remain alive and detach from the carrier");
        discard(payload, shooter);
        helper.succeed();
    }

    /**
     * An iron spear, taken as a member of the spears tag, should be accepted, classified as SPEAR,
     * and turned into a carrier by the crossbow's projectile factory.
     */
    public static void spearIsAcceptedAsIntuitiveCrossbowAmmunition(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 8.0, 24.5));
        ItemStack spear = new ItemStack(Items.IRON_SPEAR);
        helper.assertTrue(spear.is(ItemTags.SPEARS), "the representative iron spear must be in minecraft:spears");
        helper.assertTrue(AmmoBehaviors.isSupported(spear),
                "the 1.21.11 spear tag must make every spear valid intuitive ammunition");
        helper.assertValueEqual(AmmoBehaviors.classify(spear), AmmoKind.SPEAR,
                "spears must enter the directional piercing-weapon path");
        Projectile loadedPayload = ((CrossbowItemInvoker) Items.CROSSBOW).qianhong$invokeCreateProjectile(
                helper.getLevel(), shooter, new ItemStack(Items.CROSSBOW), spear, false);
        helper.assertTrue(loadedPayload instanceof IntuitiveProjectile,
                "an iron spear loaded in a crossbow must create an intuitive carrier");
        loadedPayload.discard();
        discard(shooter);
        helper.succeed();
    }

    /**
     * Obsidian and crying obsidian should each deal 16 damage once, knock the target back, and
     * keep moving forward under guidance instead of stopping or bouncing. Crying obsidian fired
     * down onto a block should then be placed like an ordinary block item.
     */
    public static void obsidianFamilySharesHighMassDamageAndContinuesThroughEntities(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 3.0, 8.5));
        ItemStack[] highMassPayloads = {new ItemStack(Items.OBSIDIAN), new ItemStack(Items.CRYING_OBSIDIAN)};
        for (int index = 0; index < highMassPayloads.length; index++) {
            ItemStack payload = highMassPayloads[index];
            // Each pass puts its pig 4 blocks further along z, at 8.5 and then 12.5, so the two
            // runs do not share a target.
            Pig target = highHealthPig(helper, new Vec3(8.5, 3.0, 8.5 + index * 4.0));
            Vec3 travel = new Vec3(3.0, 0.0, 0.0);
            // A guided carrier moving 3 blocks per tick along +x, placed one block west of the
            // pig.
            GuidedBlockCarrier carrier = new GuidedBlockCarrier(helper.getLevel(), shooter, payload, travel);
            carrier.setPos(target.position().add(-1.0, 0.0, 0.0));
            helper.assertTrue(helper.getLevel().addFreshEntity(carrier),
                    payload.getHoverName().getString() + " carrier must be tracked");
            helper.assertTrue(BlockImpactDamage.isHighMass(payload, helper.getLevel(), target.blockPosition()),
                    payload.getHoverName().getString() + " must use high-mass semantics");
            // The damage query is checked on its own before the hit, and then the measured health
            // loss must equal the same 16, so the damage is applied exactly once.
            helper.assertTrue(Math.abs(BlockImpactDamage.damage(payload, helper.getLevel(), target.blockPosition()) - 16.0F) < 0.0001F,
                    payload.getHoverName().getString() + " must deal sixteen impact damage");
            float healthBefore = target.getHealth();
            invokeCarrierHit(carrier, new EntityHitResult(target));
            helper.assertTrue(Math.abs((healthBefore - target.getHealth()) - 16.0F) < 0.0001F,
                    payload.getHoverName().getString() + " must apply its damage exactly once");
            helper.assertFalse(carrier.isRemoved(),
                    payload.getHoverName().getString() + " entity impact must not terminate the carrier");
            helper.assertTrue(carrier.isGuided(),
                    payload.getHoverName().getString() + " must retain its sampled path through a mob");
            // A positive dot product with the original travel means the carrier still heads +x
            // after passing through the mob.
            helper.assertTrue(carrier.getDeltaMovement().dot(travel) > 0.0,
                    payload.getHoverName().getString() + " must continue forward instead of ricocheting");
            helper.assertTrue(target.getDeltaMovement().lengthSqr() > 0.0,
                    payload.getHoverName().getString() + " must impart high-mass knockback");
            discard(carrier, target);
        }

        // The support block is at y 2. The carrier starts at the centre of the block above it,
        // moves straight down, and hits the support's top face, so the placement lands on that
        // upper cell.
        BlockPos support = new BlockPos(14, 2, 8);
        helper.setBlock(support, Blocks.STONE);
        ItemStack cryingObsidian = new ItemStack(Items.CRYING_OBSIDIAN);
        GuidedBlockCarrier placement = new GuidedBlockCarrier(
                helper.getLevel(), shooter, cryingObsidian, new Vec3(0.0, -1.0, 0.0));
        placement.setPos(helper.absoluteVec(Vec3.atCenterOf(support.above())));
        helper.assertTrue(helper.getLevel().addFreshEntity(placement),
                "crying-obsidian placement carrier must be tracked");
        invokeCarrierHit(placement, blockHit(helper, support, Direction.UP));
        helper.assertTrue(placement.isRemoved(), "crying obsidian must finish after a block impact");
        helper.assertTrue(helper.getBlockState(support.above()).is(Blocks.CRYING_OBSIDIAN),
                "crying obsidian must use the ordinary BlockItem landing placement path");
        helper.succeed();
    }

    /**
     * A Loyalty trident at damage 7 passes through two zombies without being charged, remounting
     * its carrier each time. On hitting bedrock, it detaches, is charged one point to 8, records
     * the payment, and on its next tick starts the vanilla return, seen as noPhysics.
     */
    public static void physicalLoyaltyTridentPiercesUntilTerrainThenReturns(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 3.0, 4.5));
        ItemStack weapon = loyaltyTrident(helper, 7);
        Zombie first = zombie(helper, new Vec3(8.5, 3.0, 4.5));
        Zombie second = zombie(helper, new Vec3(11.5, 3.0, 4.5));
        // The carrier starts at y 4 while the zombies stand at y 3, and it moves 3 blocks per tick
        // along +x.
        TridentShot shot = materializeShot(helper, shooter, weapon, new Vec3(5.5, 4.0, 4.5), new Vec3(3.0, 0.0, 0.0));

        float firstHealth = first.getHealth();
        invokeCarrierHit(shot.carrier(), new EntityHitResult(first));
        helper.assertTrue(first.getHealth() < firstHealth, "native trident impact must damage the first target");
        helper.assertFalse(shot.carrier().isRemoved(), "Loyalty must not turn an entity hit into a premature terminal");
        // The trident's vehicle is compared by identity with the carrier, so it must be riding the
        // same carrier again, not a replacement.
        helper.assertTrue(shot.trident().getVehicle() == shot.carrier(),
                "the trident must remount after its first penetration");

        float secondHealth = second.getHealth();
        invokeCarrierHit(shot.carrier(), new EntityHitResult(second));
        helper.assertTrue(second.getHealth() < secondHealth,
                "the same Loyalty trident must damage a second target");
        helper.assertFalse(shot.carrier().isRemoved(), "the second entity is still not a terminal");
        helper.assertValueEqual(shot.trident().getPickupItemStackOrigin().getDamageValue(), 7,
                "non-terminal penetrations must not charge durability");

        BlockPos wall = new BlockPos(14, 4, 4);
        helper.setBlock(wall, Blocks.BEDROCK);
        invokeCarrierHit(shot.carrier(), blockHit(helper, wall, Direction.WEST));
        helper.assertTrue(shot.carrier().isRemoved(), "terrain must terminate the intuitive trident carrier");
        helper.assertFalse(shot.trident().isPassenger(), "terrain must detach the penetrating Loyalty trident");
        helper.assertValueEqual(shot.trident().getPickupItemStackOrigin().getDamageValue(), 8,
                "the real terminal must charge exactly one durability");
        helper.assertTrue(TridentProjectileSemantics.hasPaidDurability(shot.trident()),
                "terminal durability payment must be persisted");
        // One tick is run on the detached trident directly, with no game tick, so the return state
        // can be checked right away.
        helper.getLevel().tickNonPassenger(shot.trident());
        helper.assertTrue(shot.trident().isNoPhysics(),
                "terrain-detached Loyalty trident must enter vanilla return next tick");

        discard(shot.trident(), first, second);
        helper.succeed();
    }

    /**
     * A trident without Loyalty at damage 5 should keep its carrier after hitting a zombie,
     * remount, and record no durability payment, so it can go on to later targets.
     */
    public static void plainTridentRetainsMultiTargetPenetration(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 3.0, 8.5));
        ItemStack weapon = new ItemStack(Items.TRIDENT);
        weapon.setDamageValue(5);
        Zombie first = zombie(helper, new Vec3(8.5, 3.0, 8.5));
        TridentShot shot = materializeShot(helper, shooter, weapon, new Vec3(5.5, 4.0, 8.5), new Vec3(3.0, 0.0, 0.0));
        invokeCarrierHit(shot.carrier(), new EntityHitResult(first));
        helper.assertFalse(shot.carrier().isRemoved(), "a non-Loyalty trident must keep its intuitive carrier after an entity hit");
        helper.assertTrue(shot.trident().getVehicle() == shot.carrier(),
                "a non-Loyalty trident must remount for later targets");
        helper.assertValueEqual(shot.trident().getPickupItemStackOrigin().getDamageValue(), 5,
                "a non-terminal penetration must not charge durability");
        helper.assertFalse(TridentProjectileSemantics.hasPaidDurability(shot.trident()),
                "a non-terminal penetration must not set the durability marker");
        // The trident is taken off the carrier before cleanup, so it and its carrier are discarded
        // as separate, unmounted entities.
        shot.trident().stopRiding();
        discard(shot.trident(), shot.carrier(), first);
        helper.succeed();
    }

    /**
     * Ending a guided simulation should remove the carrier at once, drop the Loyalty trident with
     * no further guided flight, charge it from 11 to 12, and start its return on the next tick.
     */
    public static void guidedTridentReturnsAtSimulationBoundaryWithoutPostFlight(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 3.0, 12.5));
        ItemStack weapon = loyaltyTrident(helper, 11);
        GuidedTridentCarrier carrier = new GuidedTridentCarrier(
                helper.getLevel(), shooter, new ItemStack(Items.CROSSBOW), weapon);
        carrier.setPos(helper.absoluteVec(new Vec3(7.5, 4.0, 12.5)));
        // A small upward component gives the carrier a non-flat motion at the moment guidance is
        // released.
        carrier.setDeltaMovement(1.25, 0.1, 0.0);
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked guided trident carrier");
        Entity payload = AmmoBehaviors.launchEntityPayload(carrier, carrier.getItem(), carrier.getWeapon(), false);
        helper.assertTrue(payload instanceof ThrownTrident, "guided trident must use a native passenger");
        ThrownTrident trident = (ThrownTrident) payload;

        carrier.finishSimulation();
        helper.assertTrue(carrier.isRemoved(), "simulation end must remove the carrier immediately");
        helper.assertFalse(trident.isPassenger(), "simulation end must detach the trident without post-guidance flight");
        helper.assertValueEqual(trident.getPickupItemStackOrigin().getDamageValue(), 12,
                "simulation-end return must charge exactly one durability");
        helper.getLevel().tickNonPassenger(trident);
        helper.assertTrue(trident.isNoPhysics(), "simulation-end Loyalty trident must enter vanilla return next tick");
        discard(trident);
        helper.succeed();
    }

    /**
     * A final block hit should end the carrier and free the Loyalty trident. It is charged once,
     * from 15 to 16, and starts returning on its first tick, with no wait on the ground.
     */
    public static void blockImpactStartsLoyaltyWithoutGroundDelay(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 3.0, 16.5));
        ItemStack weapon = loyaltyTrident(helper, 15);
        TridentShot shot = materializeShot(helper, shooter, weapon, new Vec3(6.5, 4.0, 16.5), new Vec3(3.0, 0.0, 0.0));
        BlockPos wall = new BlockPos(10, 4, 16);
        helper.setBlock(wall, Blocks.BEDROCK);
        invokeCarrierHit(shot.carrier(), blockHit(helper, wall, Direction.WEST));
        helper.assertTrue(shot.carrier().isRemoved(), "final block impact must remove the intuitive carrier");
        helper.assertFalse(shot.trident().isPassenger(), "final block impact must detach the native trident");
        helper.assertValueEqual(shot.trident().getPickupItemStackOrigin().getDamageValue(), 16,
                "block impact plus immediate release must charge durability only once");
        helper.getLevel().tickNonPassenger(shot.trident());
        helper.assertTrue(shot.trident().isNoPhysics(), "block-hit Loyalty must start on the first native tick");
        discard(shot.trident());
        helper.succeed();
    }

    /**
     * A trident marked INTANGIBLE_PROJECTILE should disappear with its carrier when the simulation
     * ends. It stays at damage 19 and records no payment.
     */
    public static void intangibleTridentDissolvesAtSimulationBoundary(GameTestHelper helper) {
        Player shooter = survivalShooter(helper, new Vec3(2.5, 3.0, 20.5));
        ItemStack weapon = loyaltyTrident(helper, 19);
        weapon.set(DataComponents.INTANGIBLE_PROJECTILE, Unit.INSTANCE);
        GuidedTridentCarrier carrier = new GuidedTridentCarrier(helper.getLevel(), shooter, new ItemStack(Items.CROSSBOW), weapon);
        carrier.setPos(helper.absoluteVec(new Vec3(7.5, 4.0, 20.5)));
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked intangible trident carrier");
        Entity payload = AmmoBehaviors.launchEntityPayload(carrier, carrier.getItem(), carrier.getWeapon(), false);
        helper.assertTrue(payload instanceof ThrownTrident, "intangible trident still supplies its native in-flight model");
        ThrownTrident trident = (ThrownTrident) payload;
        carrier.finishSimulation();
        helper.assertTrue(carrier.isRemoved() && trident.isRemoved(),
                "an intangible Multishot/Infinity trident must dissolve at simulation end");
        helper.assertValueEqual(trident.getPickupItemStackOrigin().getDamageValue(), 19,
                "an intangible trident must not consume durability");
        helper.assertFalse(TridentProjectileSemantics.hasPaidDurability(trident),
                "an intangible trident must not record a durability payment");
        helper.succeed();
    }

    /**
     * In creative, the fired trident should have pickup CREATIVE_ONLY. It should still pierce,
     * return after striking bedrock, and when it touches its owner be absorbed without adding a
     * second trident.
     */
    public static void creativeLoyaltyReturnCannotDuplicateItsTrident(GameTestHelper helper) {
        Player shooter = helper.makeMockPlayer(GameType.CREATIVE);
        shooter.getAbilities().instabuild = true;
        shooter.setPos(helper.absoluteVec(new Vec3(2.5, 3.0, 24.5)));
        ItemStack owned = loyaltyTrident(helper, 23);
        // The inventory copy and the fired copy are separate stacks, so a final count of 1 means
        // the return added nothing.
        shooter.getInventory().add(owned.copy());
        Zombie target = zombie(helper, new Vec3(8.5, 3.0, 24.5));
        TridentShot shot = materializeShot(helper, shooter, owned.copy(), new Vec3(5.5, 4.0, 24.5), new Vec3(3.0, 0.0, 0.0));
        helper.assertValueEqual(shot.trident().pickup, AbstractArrow.Pickup.CREATIVE_ONLY,
                "creative physical trident must forbid inventory duplication");
        invokeCarrierHit(shot.carrier(), new EntityHitResult(target));
        helper.assertFalse(shot.carrier().isRemoved(), "creative Loyalty trident must retain the same penetration semantics");
        BlockPos wall = new BlockPos(11, 4, 24);
        helper.setBlock(wall, Blocks.BEDROCK);
        invokeCarrierHit(shot.carrier(), blockHit(helper, wall, Direction.WEST));
        // Eight direct ticks after the wall hit are run, so the returning flight has begun before
        // noPhysics is checked.
        for (int tick = 0; tick < 8; tick++) {
            helper.getLevel().tickNonPassenger(shot.trident());
        }
        helper.assertTrue(shot.trident().isNoPhysics(), "creative Loyalty trident must visibly enter return flight");
        // playerTouch stands in for the owner reaching the returning trident, with no movement
        // needed.
        shot.trident().playerTouch(shooter);
        helper.assertTrue(shot.trident().isRemoved(), "creative owner contact must absorb the returning entity");
        helper.assertValueEqual(shooter.getInventory().countItem(Items.TRIDENT), 1,
                "creative Loyalty return must not insert a duplicate trident");
        discard(target);
        helper.succeed();
    }

    /**
     * Builds count loads of the item. Index 0 stays unmarked, as the real centre load, and every
     * later one is marked MULTISHOT magic. For example, count 3 gives [plain, magic, magic].
     */
    private static List<ItemStack> magicSideCopies(Item item, int count) {
        List<ItemStack> loads = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            ItemStack load = new ItemStack(item);
            if (index > 0) {
                MagicProjectileAmmunition.mark(load, MagicProjectileAmmunition.Source.MULTISHOT);
            }
            loads.add(load);
        }
        return loads;
    }

    /**
     * Fires an outer crossbow A holding outerMagicCrossbowCount copies of B charged with
     * innerLoads. It expects expectedProjectiles carriers of expectedPayload, exactly one of them
     * not magic, all in distinct directions. A should lose one durability per outer copy and B one
     * per inner load. The label prefixes every failure message.
     */
    private static void runNestedVolleyCount(
            GameTestHelper helper,
            List<ItemStack> innerLoads,
            int outerMagicCrossbowCount,
            int expectedProjectiles,
            Item expectedPayload,
            String label
    ) {
        // Each call makes a fresh shooter at the same spot and discards its carriers at the end,
        // so the count box sees only the current volley.
        Player shooter = survivalShooter(helper, new Vec3(2.5, 20.0, 2.5));
        ItemStack chargedB = new ItemStack(Items.CROSSBOW);
        chargedB.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(innerLoads));
        List<ItemStack> outerLoads = new ArrayList<>(outerMagicCrossbowCount);
        outerLoads.add(chargedB);
        // The loop starts at 1 because chargedB already fills the first slot. With
        // outerMagicCrossbowCount 1, A holds just the real B.
        for (int index = 1; index < outerMagicCrossbowCount; index++) {
            // Every magic copy keeps B's CHARGED_PROJECTILES, so each outer lane fires the full
            // inner volley.
            ItemStack magicCopy = chargedB.copyWithCount(1);
            MagicProjectileAmmunition.mark(magicCopy, MagicProjectileAmmunition.Source.MULTISHOT);
            outerLoads.add(magicCopy);
        }
        ItemStack outerA = new ItemStack(Items.CROSSBOW);
        outerA.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(outerLoads));
        shooter.setItemInHand(InteractionHand.MAIN_HAND, outerA);

        ((CrossbowItem) Items.CROSSBOW).performShooting(
                helper.getLevel(), shooter, InteractionHand.MAIN_HAND, outerA, 3.0F, 0.0F, null);

        List<IntuitiveProjectile> carriers = helper.getLevel().getEntitiesOfClass(
                IntuitiveProjectile.class, AABB.ofSize(shooter.getEyePosition(), 30.0, 30.0, 30.0));
        helper.assertValueEqual(carriers.size(), expectedProjectiles, label + " projectile count");
        helper.assertTrue(carriers.stream().allMatch(carrier -> carrier.getItem().is(expectedPayload)),
                label + " payload identity");
        helper.assertValueEqual((int) carriers.stream().filter(carrier ->
                        !MagicProjectileAmmunition.isMagic(carrier.getItem())).count(), 1,
                label + " must contain exactly one real centre projectile");
        helper.assertTrue(carriers.stream().allMatch(NestedCrossbowShooting::isNestedShot),
                label + " nested provenance");
        helper.assertValueEqual(carriers.stream().filter(carrier ->
                        !MagicProjectileAmmunition.isMagic(carrier.getItem())).count(), 1L,
                label + " has exactly one physical centre lane");
        helper.assertValueEqual(carriers.stream().filter(carrier ->
                        MagicProjectileAmmunition.isMagic(carrier.getItem())).count(),
                expectedProjectiles - 1L,
                label + " keeps every Cartesian side lane magical");
        assertUniqueDirections(helper, carriers, expectedProjectiles, label + " angular lanes");
        // One point per outer lane: 1 for plain A, 3 for Multishot A.
        helper.assertValueEqual(outerA.getDamageValue(), outerMagicCrossbowCount,
                label + " outer durability cost");
        ItemStack returned = returnedCrossbow(shooter, outerA);
        helper.assertFalse(returned.isEmpty(), label + " returns B");
        // One point per inner load, for example 9 for the berry pellets. For the stick cases this
        // equals the number of inner lanes.
        helper.assertValueEqual(returned.getDamageValue(), innerLoads.size(),
                label + " inner durability cost");
        carriers.forEach(Entity::discard);
        discard(shooter);
    }

    /**
     * Counts the distinct flight directions among the carriers and requires exactly expected of
     * them. Each motion is normalized, and each component is rounded to millionths into a string
     * key. Speed therefore does not matter, and lanes closer than about 5e-7 per component would
     * merge into one key.
     */
    private static void assertUniqueDirections(
            GameTestHelper helper,
            List<IntuitiveProjectile> carriers,
            int expected,
            String label
    ) {
        Set<String> directions = new HashSet<>();
        for (IntuitiveProjectile carrier : carriers) {
            Vec3 normalized = carrier.getDeltaMovement().normalize();
            // For example, a unit motion along +x gives the key "1000000:0:0".
            directions.add(Math.round(normalized.x * 1_000_000.0) + ":"
                    + Math.round(normalized.y * 1_000_000.0) + ":"
                    + Math.round(normalized.z * 1_000_000.0));
        }
        helper.assertValueEqual(directions.size(), expected, label);
    }

    /**
     * A survival mock player moved to the absolute position of the given local coordinates. It
     * does not hold any item, so callers set hands and inventory themselves.
     */
    private static Player survivalShooter(GameTestHelper helper, Vec3 localPosition) {
        Player shooter = helper.makeMockPlayer(GameType.SURVIVAL);
        shooter.setPos(helper.absoluteVec(localPosition));
        return shooter;
    }

    /**
     * Scans every inventory slot and returns the first crossbow that is not the given outer stack,
     * compared by reference. It returns ItemStack.EMPTY when no other crossbow exists, which is
     * how the missing-source case is detected.
     */
    private static ItemStack returnedCrossbow(Player shooter, ItemStack outer) {
        for (int slot = 0; slot < shooter.getInventory().getContainerSize(); slot++) {
            ItemStack candidate = shooter.getInventory().getItem(slot);
            if (candidate != outer && candidate.is(Items.CROSSBOW)) {
                return candidate;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * A trident with the given damage and Loyalty III. The enchantment is looked up in the level's
     * registry, and lookupOrThrow and getOrThrow throw instead of returning an empty result.
     */
    private static ItemStack loyaltyTrident(GameTestHelper helper, int damage) {
        ItemStack stack = new ItemStack(Items.TRIDENT);
        stack.setDamageValue(damage);
        stack.enchant(helper.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.LOYALTY), 3);
        return stack;
    }

    /**
     * A zombie with AI off at the given local position. It throws at once if creation returns
     * null, and the spawn is asserted as tracked.
     */
    private static Zombie zombie(GameTestHelper helper, Vec3 localPosition) {
        Zombie zombie = EntityType.ZOMBIE.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        if (zombie == null) {
            throw new AssertionError("could not create zombie target");
        }
        zombie.setNoAi(true);
        zombie.setPos(helper.absoluteVec(localPosition));
        helper.assertTrue(helper.getLevel().addFreshEntity(zombie), "tracked zombie target");
        return zombie;
    }

    /**
     * A pig whose max health is raised to 100, so impacts of 8 or 16 damage leave it alive and the
     * health difference can be measured.
     */
    private static Pig highHealthPig(GameTestHelper helper, Vec3 localPosition) {
        Pig pig = EntityType.PIG.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        if (pig == null) {
            throw new AssertionError("could not create high-mass impact target");
        }
        // The maximum is raised before setHealth, because setHealth clamps to the current max
        // health and would otherwise stop at the pig's default.
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        pig.setHealth(100.0F);
        pig.setNoAi(true);
        pig.setPos(helper.absoluteVec(localPosition));
        helper.assertTrue(helper.getLevel().addFreshEntity(pig), "tracked high-mass impact target");
        return pig;
    }

    /**
     * A carrier holding food, placed at an absolute position, with no motion set. Food scenarios
     * rely only on the hit result passed in.
     */
    private static IntuitiveProjectile foodCarrier(
            GameTestHelper helper,
            LivingEntity shooter,
            ItemStack food,
            Vec3 absolutePosition
    ) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), food, false, 16);
        carrier.setPos(absolutePosition);
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked intuitive food carrier");
        return carrier;
    }

    /**
     * Builds a carrier holding a creeper spawn egg at the given local position, moving +x, adds it
     * to the level, and launches the egg's creeper passenger. Both are returned together, so
     * callers can check each one separately after an impact.
     */
    private static CreeperShot materializeCreeperShot(GameTestHelper helper, LivingEntity shooter, Vec3 localPosition) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), new ItemStack(Items.CREEPER_SPAWN_EGG), false, 16);
        carrier.setPos(helper.absoluteVec(localPosition));
        carrier.setDeltaMovement(1.0, 0.0, 0.0);
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked intuitive creeper carrier");
        Entity payload = AmmoBehaviors.launchEntityPayload(carrier, carrier.getItem(), carrier.getWeapon(), false);
        helper.assertTrue(payload instanceof Creeper, "creeper spawn egg must materialize a native passenger");
        return new CreeperShot(carrier, (Creeper) payload);
    }

    /**
     * An end crystal at the given local position, with its base hidden, asserted as tracked so
     * that later explosion checks act on a crystal that is really in the level.
     */
    private static EndCrystal endCrystal(GameTestHelper helper, Vec3 localPosition) {
        Vec3 absolutePosition = helper.absoluteVec(localPosition);
        EndCrystal crystal = new EndCrystal(helper.getLevel(), absolutePosition.x, absolutePosition.y, absolutePosition.z);
        crystal.setShowBottom(false);
        helper.assertTrue(helper.getLevel().addFreshEntity(crystal), "tracked end-crystal chain link");
        return crystal;
    }

    /**
     * A tool-carrying carrier at an absolute position, moving +x one block per tick, added to the
     * level before it is returned.
     */
    private static IntuitiveProjectile toolCarrier(
            GameTestHelper helper,
            LivingEntity shooter,
            ItemStack tool,
            Vec3 absolutePosition
    ) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), tool, false, 16);
        carrier.setPos(absolutePosition);
        carrier.setDeltaMovement(1.0, 0.0, 0.0);
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked intuitive tool carrier");
        return carrier;
    }

    /**
     * A guided tool carrier placed at local coordinates and added to the level. Its flight then
     * moves only through travelTo.
     */
    private static GuidedToolCarrier guidedToolCarrier(
            GameTestHelper helper,
            LivingEntity shooter,
            ItemStack tool,
            Vec3 localPosition
    ) {
        GuidedToolCarrier carrier = new GuidedToolCarrier(helper.getLevel(), shooter, tool);
        carrier.setPos(helper.absoluteVec(localPosition));
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked guided tool carrier");
        return carrier;
    }

    /**
     * Asserts that local x 6 to 8 at y 3 are air in the given row, the three cells where leaves
     * were placed.
     */
    private static void assertLeafRowCleared(GameTestHelper helper, int localZ) {
        for (int x = 6; x <= 8; x++) {
            helper.assertTrue(helper.getBlockState(new BlockPos(x, 3, localZ)).isAir(),
                    "every leaf intersecting the tool path must be removed");
        }
    }

    /**
     * Item entities of one item type in an 8-block cube centred on the absolute position. The cube
     * is wide enough to catch drops that scatter around a target or block.
     */
    private static List<ItemEntity> itemsNear(GameTestHelper helper, Vec3 absolutePosition, Item item) {
        return helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                AABB.ofSize(absolutePosition, 8.0, 8.0, 8.0), entity -> entity.getItem().is(item));
    }

    /**
     * Builds a carrier holding the trident stack, sets its position and motion, adds it to the
     * level, and then launches the ThrownTrident passenger. The launch comes after the spawn
     * because the trident rides this carrier, as the vehicle checks show.
     */
    private static TridentShot materializeShot(
            GameTestHelper helper,
            LivingEntity shooter,
            ItemStack weapon,
            Vec3 localPosition,
            Vec3 movement
    ) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(
                ModEntityTypes.INTUITIVE_PROJECTILE.get(), helper.getLevel(), shooter,
                new ItemStack(Items.CROSSBOW), weapon, false, 16);
        carrier.setPos(helper.absoluteVec(localPosition));
        carrier.setDeltaMovement(movement);
        helper.assertTrue(helper.getLevel().addFreshEntity(carrier), "tracked intuitive trident carrier");
        Entity payload = AmmoBehaviors.launchEntityPayload(carrier, carrier.getItem(), carrier.getWeapon(), false);
        helper.assertTrue(payload instanceof ThrownTrident, "trident ammunition must materialize a native ThrownTrident");
        return new TridentShot(carrier, (ThrownTrident) payload);
    }

    /**
     * A block hit at the centre of the converted position on the given face, with the inside flag
     * false.
     */
    private static BlockHitResult blockHit(GameTestHelper helper, BlockPos localPosition, Direction side) {
        BlockPos absolutePosition = helper.absolutePos(localPosition);
        return new BlockHitResult(Vec3.atCenterOf(absolutePosition), side, absolutePosition, false);
    }

    /**
     * Calls the carrier's protected onHit through the mixin accessor. The caller therefore decides
     * exactly which entity or block is struck, without waiting for a tick or collision search.
     */
    private static void invokeCarrierHit(IntuitiveProjectile carrier, HitResult result) {
        ((ProjectileInvoker) carrier).qianhong$invokeOnHit(result);
    }

    /**
     * Skips null entries and entities already removed, so cleanup can pass carriers that an impact
     * consumed, or guided carriers never created because setup failed.
     */
    private static void discard(Entity... entities) {
        for (Entity entity : entities) {
            if (entity != null && !entity.isRemoved()) {
                entity.discard();
            }
        }
    }

    /**
     * Pairs a trident carrier with the ThrownTrident riding it, so assertions can check both after
     * each impact.
     */
    private record TridentShot(IntuitiveProjectile carrier, ThrownTrident trident) {
    }

    /**
     * Pairs a creeper carrier with its creeper passenger, so an impact's effect on each can be
     * checked.
     */
    private record CreeperShot(IntuitiveProjectile carrier, Creeper creeper) {
    }

    /**
     * A carrier that is guided from construction, so a trident payload can be launched and then
     * released through finishSimulation.
     */
    private static final class GuidedTridentCarrier extends IntuitiveProjectile {
        private GuidedTridentCarrier(Level level, LivingEntity shooter, ItemStack bow, ItemStack ammunition) {
            super(ModEntityTypes.INTUITIVE_PROJECTILE.get(), level, shooter, bow, ammunition, false, 16);
            setGuided(true);
        }

        /**
         * Exposes the protected releaseGuidance. The boundary tests expect it to remove the
         * carrier and either free or dissolve the trident.
         */
        private void finishSimulation() {
            releaseGuidance();
        }
    }

    /**
     * A guided carrier for block payloads, constructed with a fixed travel vector.
     */
    private static final class GuidedBlockCarrier extends IntuitiveProjectile {
        private GuidedBlockCarrier(Level level, LivingEntity shooter, ItemStack ammunition, Vec3 travel) {
            super(ModEntityTypes.INTUITIVE_PROJECTILE.get(), level, shooter,
                    new ItemStack(Items.CROSSBOW), ammunition, false, 16);
            setGuided(true);
            // The guided per-tick delta and the velocity share one vector, so the forward check in
            // the obsidian test compares against the same travel.
            setGuidedTickDelta(travel);
            setDeltaMovement(travel);
        }
    }

    /**
     * A guided carrier for tools whose flight moves only by explicit segments, so block cutting
     * happens along a chosen path.
     */
    private static final class GuidedToolCarrier extends IntuitiveProjectile {
        private GuidedToolCarrier(Level level, LivingEntity shooter, ItemStack tool) {
            super(ModEntityTypes.INTUITIVE_PROJECTILE.get(), level, shooter,
                    new ItemStack(Items.CROSSBOW), tool, false, 16);
            setGuided(true);
        }

        /**
         * Runs one guided segment to the absolute target through the protected
         * travelGuidedSegment. The scenarios read true as reaching the end and false as stopped by
         * an impact that ends the flight.
         */
        private boolean travelTo(Vec3 absolutePosition) {
            return travelGuidedSegment(absolutePosition);
        }
    }
}
