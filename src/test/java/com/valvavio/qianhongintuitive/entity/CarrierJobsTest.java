/*
 * Runs IntuitiveProjectile carriers through server ticks and checks what each does with its item.
 * This covers flight drag, gravity and expiry, trail particles, damage by item kind, wear on
 * returnable ammunition, and buckets. It also covers ridden entities such as boats, TNT, slimes
 * and breezes, trident pickup, and save and load. fire builds each carrier from the shared shooter
 * with a new crossbow as weapon, shoots it with no inaccuracy and adds it to the level. The items
 * and particles helpers then total what the level recorded. NestedCrossbowShooting.mark and
 * MagicProjectileAmmunition.mark turn a plain shot into a nested or an intangible one.
 */
package com.valvavio.qianhongintuitive.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.StandInWorld;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.mixin.ProjectileInvoker;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Carriers shot by a player, added to the level and moved by the server tick. */
class CarrierJobsTest {
    /**
     * Under JUnit's default per-method lifecycle, each test gets its own world and shooter.
     */
    private final StandInWorld world = new StandInWorld();
    private final ServerPlayer shooter = world.player(ItemStack.EMPTY);

    @Test
    void flightKeepsDragAndGravityAndExpiresAfter1200Ticks() {
        IntuitiveProjectile stick = fire(new ItemStack(Items.STICK), new Vec3(0, 0, 1), 3.15F);
        IntuitiveProjectile string = fire(new ItemStack(Items.STRING), new Vec3(0, 0, -1), 1.0F);
        world.tick(2);
        // Each tick moves the stick by its velocity, then scales the velocity by 0.99 and takes
        // 0.03 from y. So z advances 3.15, then 3.15 x 0.99 = 3.1185, and y advances 0, then
        // -0.03. The velocity ends at (0, -0.03 x 0.99 - 0.03, 3.1185 x 0.99) = (0, -0.0597,
        // 3.087315).
        assertEquals(0.5 + 3.15 + 3.1185, stick.getZ(), 1e-6);
        assertEquals(2.47 - 0.03, stick.getY(), 1e-6);
        assertVec(new Vec3(0, -0.0597, 3.087315), stick.getDeltaMovement());
        // The string slows by 0.68 a tick instead of 0.99, so z velocity goes 1, 0.68, 0.4624.
        // Gravity is still 0.03.
        assertVec(new Vec3(0, -0.03 * 0.68 - 0.03, -0.68 * 0.68), string.getDeltaMovement());

        stick.tickCount = 1200;
        IntuitiveProjectile dripstone = fire(new ItemStack(Items.POINTED_DRIPSTONE), new Vec3(1, 0, 0), 0.0F);
        dripstone.tickCount = 1200;
        world.tick(1);
        // With tickCount at 1200, one more tick removes both carriers. Only the stick leaves a
        // dropped item, the dripstone none.
        assertTrue(stick.isRemoved() && dripstone.isRemoved());
        assertEquals(List.of(Items.STICK), items(new AABB(-20, -5, -20, 20, 10, 20)).stream().map(ItemStack::getItem).toList());
        // particles sums each recorded send's count, so 18 is a number of particles, not of sends.
        assertEquals(18, particles(ParticleTypes.ITEM));
    }

    @Test
    void trailsSendTheAmmunitionsParticlesAndNestedShotsDoubleThem() {
        fire(new ItemStack(Items.WATER_BUCKET), new Vec3(0, 0, 1), 1.0F);
        NestedCrossbowShooting.mark(fire(new ItemStack(Items.WATER_BUCKET), new Vec3(0, 0, -1), 1.0F));
        world.tick(1);
        // 16 samples a block, 2 falling-water particles a sample; the nested shot's trail (toward -z) is doubled.
        int ahead = world.level.particles.stream().filter(p -> p.particle() == ParticleTypes.FALLING_WATER && p.z() > 0.5).mapToInt(p -> p.count()).sum();
        // At speed 1 each carrier flies one block in the tick. The forward trail gives 16 x 2 = 32
        // and the nested one 64. The z > 0.5 filter keeps only the forward trail, since both start
        // at z 0.5 and the nested one heads toward -z.
        assertEquals(32, ahead);
        assertEquals(32 + 64, particles(ParticleTypes.FALLING_WATER));
    }

    @Test
    void plainItemsDealFourAndEightWhenNestedButNotOverTheirOwnDamage() {
        Pig pig = world.spawn(EntityType.PIG, 0.5, 2.0, 4.5);
        Pig other = world.spawn(EntityType.PIG, 0.5, 2.0, -3.5);
        Pig third = world.spawn(EntityType.PIG, 4.5, 2.0, 0.5);
        fire(new ItemStack(Items.STICK), new Vec3(0, 0, 1), 1.0F);
        NestedCrossbowShooting.mark(fire(new ItemStack(Items.STICK), new Vec3(0, 0, -1), 1.0F));
        // Pointed dripstone deals only its own damage, 4 x the 0.97-block step it hits in, not the block tier's 5.
        fire(new ItemStack(Items.POINTED_DRIPSTONE), new Vec3(1, 0, 0), 1.0F);
        world.tick(5);
        // Pigs start at 10 health. The plain stick takes 4, leaving 6, and the nested stick takes
        // 8, leaving 2.
        assertEquals(6.0F, pig.getHealth());
        assertEquals(2.0F, other.getHealth());
        // 4 x 0.97 = 3.88 leaves 6.12, within the 0.01 tolerance of 6.1.
        assertEquals(6.1F, third.getHealth(), 0.01F);
    }

    @Test
    void returnableTaggedAmmunitionWearsBeforeItDrops() {
        // The test data tags the leather helmet returnable_intuitive_ammo.
        world.level.setBlock(new BlockPos(0, 2, 4), Blocks.BEDROCK.defaultBlockState(), 3);
        fire(new ItemStack(Items.LEATHER_HELMET), new Vec3(0, 0, 1), 1.0F);
        world.tick(5);
        List<ItemStack> dropped = items(new AABB(-8, 0, -8, 8, 8, 8));
        assertEquals(1, dropped.size());
        // The one dropped helmet has lost exactly one point of durability in the hit on the
        // bedrock.
        assertEquals(1, dropped.getFirst().getDamageValue());
    }

    @Test
    void foodDealsItsFixedOrNutritionDamage() {
        Pig pig = world.spawn(EntityType.PIG, 0.5, 2.0, 4.5);
        // Raising max health to 100 keeps the pig alive through all four hits, so each one shows
        // in the remaining health.
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        pig.setHealth(100.0F);
        for (Item food : List.of(Items.CAKE, Items.MELON_SLICE, Items.GLISTERING_MELON_SLICE, Items.COOKIE)) {
            fire(new ItemStack(food), new Vec3(0, 0, 1), 1.0F);
            world.tick(5);
        }
        // Each food is fired and resolved before the next. The hits add up: cake 14, melon slice
        // 8, glistering melon slice 18, cookie 2, 42 in all, leaving 58.
        assertEquals(100.0F - 14 - 8 - 18 - 2, pig.getHealth());
    }

    @Test
    void bucketsPlaceWaterCatchACodAndAnEmptyBucketScoopsASourceInFlight() {
        world.level.setBlock(new BlockPos(0, 2, 4), Blocks.BEDROCK.defaultBlockState(), 3);
        fire(new ItemStack(Items.WATER_BUCKET), new Vec3(0, 0, 1), 1.0F);
        world.level.setBlock(new BlockPos(0, 2, -3), Blocks.WATER.defaultBlockState(), 3);
        fire(new ItemStack(Items.BUCKET), new Vec3(0, 0, -1), 1.0F);
        Cod cod = world.spawn(EntityType.COD, 3.5, 2.1, 0.5);
        fire(new ItemStack(Items.WATER_BUCKET), new Vec3(1, 0, 0), 1.0F);
        world.tick(5);
        // The water is placed in the cell just in front of the bedrock at z 4.
        assertSame(Blocks.WATER, world.level.getBlockState(new BlockPos(0, 2, 3)).getBlock());
        assertTrue(world.level.getBlockState(new BlockPos(0, 2, -3)).isAir());
        assertTrue(cod.isRemoved());
        List<Item> dropped = items(new AABB(-8, 0, -8, 8, 8, 8)).stream().map(ItemStack::getItem).toList();
        // Exactly three stacks drop, one from each shot: an empty bucket, a water bucket and a cod
        // bucket.
        assertTrue(dropped.size() == 3 && dropped.containsAll(List.of(Items.BUCKET, Items.WATER_BUCKET, Items.COD_BUCKET)), dropped::toString);

        // An adventure-mode shooter may not place the water.
        shooter.setGameMode(GameType.ADVENTURE);
        world.level.setBlock(new BlockPos(-4, 2, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        fire(new ItemStack(Items.WATER_BUCKET), new Vec3(-1, 0, 0), 1.0F);
        world.tick(10);
        // After ten ticks the cell in front of the bedrock at x -4 is still air.
        assertTrue(world.level.getBlockState(new BlockPos(-3, 2, 0)).isAir());
    }

    @Test
    void aBoatRidesItsCarrierAndACrossbowsWindChargeBurstsWithoutBreakingBlocks() {
        IntuitiveProjectile boat = fire(new ItemStack(Items.OAK_BOAT), new Vec3(0, 1, 0), 0.3F);
        world.tick(1);
        assertInstanceOf(Boat.class, boat.getFirstPassenger());

        // The wind charge bursts on the wall beside the pig, pushing it back without breaking the wall.
        for (int y = 1; y < 4; y++) world.level.setBlock(new BlockPos(0, y, 8), Blocks.STONE.defaultBlockState(), 3);
        Pig pig = world.spawn(EntityType.PIG, 0.5, 1.0, 7.0);
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        shooter.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        shooter.getInventory().add(new ItemStack(Items.WIND_CHARGE));
        // The first use starts charging. Ticking for the charge duration and then releasing loads
        // the wind charge from the inventory, and the second use fires it.
        Items.CROSSBOW.use(world.level, shooter, InteractionHand.MAIN_HAND);
        world.tick(CrossbowItem.getChargeDuration(crossbow, shooter));
        shooter.releaseUsingItem();
        Items.CROSSBOW.use(world.level, shooter, InteractionHand.MAIN_HAND);
        world.tick(4);
        // A single throw sound shows exactly one wind charge was fired.
        assertEquals(1, world.level.sounds.stream().filter(s -> s.sound() == SoundEvents.WIND_CHARGE_THROW).count());
        assertTrue(pig.getDeltaMovement().z < -0.1, pig.getDeltaMovement()::toString);
        // The pig keeps its full 10 health, so the burst pushes it without damage.
        assertEquals(10.0F, pig.getHealth());
        assertSame(Blocks.STONE, world.level.getBlockState(new BlockPos(0, 2, 8)).getBlock());
    }

    @Test
    void theShooterPicksUpItsLandedTridentButNotAnIntangibleOne() {
        world.level.setBlock(new BlockPos(4, 2, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        world.level.setBlock(new BlockPos(-4, 2, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        ItemStack magic = new ItemStack(Items.TRIDENT);
        MagicProjectileAmmunition.mark(magic, MagicProjectileAmmunition.Source.MULTISHOT);
        IntuitiveProjectile realCarrier = fire(new ItemStack(Items.TRIDENT), new Vec3(1, 0, 0), 1.0F);
        IntuitiveProjectile magicCarrier = fire(magic, new Vec3(-1, 0, 0), 1.0F);
        // One tick lets each carrier spawn its trident as a passenger, which the next lines read.
        world.tick(1);
        ThrownTrident real = (ThrownTrident) realCarrier.getFirstPassenger();
        ThrownTrident intangible = (ThrownTrident) magicCarrier.getFirstPassenger();
        // Twelve more ticks let both tridents reach the bedrock at x 4 and x -4 before pickup is
        // tried.
        world.tick(12);
        shooter.snapTo(intangible.getX(), 1.0, intangible.getZ());
        world.tick(1);
        // Standing on the intangible trident picks nothing up.
        assertEquals(0, shooter.getInventory().countItem(Items.TRIDENT));
        shooter.snapTo(real.getX(), 1.0, real.getZ());
        world.tick(1);
        assertTrue(real.isRemoved());
        assertEquals(1, shooter.getInventory().countItem(Items.TRIDENT));
    }

    @Test
    void piercedEntitiesAndStateSurviveSaveAndLoad() {
        Pig pig = world.spawn(EntityType.PIG, 0.5, 2.0, 3.0);
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        pig.setHealth(100.0F);
        IntuitiveProjectile obsidian = fire(new ItemStack(Items.OBSIDIAN), new Vec3(0, 0, 1), 1.0F);
        world.tick(4);
        // The pig has taken 16 by the time the carrier is saved.
        assertEquals(84.0F, pig.getHealth());
        TagValueOutput output = TagValueOutput.createWithContext(null, world.level.registryAccess());
        obsidian.saveWithoutId(output);
        IntuitiveProjectile loaded = new IntuitiveProjectile(ModEntityTypes.INTUITIVE_PROJECTILE.get(), world.level);
        loaded.load(TagValueInput.create(null, world.level.registryAccess(), output.buildResult()));
        assertEquals(Items.OBSIDIAN, loaded.getItem().getItem());
        assertEquals(Items.CROSSBOW, loaded.getWeapon().getItem());
        assertEquals(obsidian.getShotGroupId(), loaded.getShotGroupId());
        // The owner resolves back to the same shooter instance in this level.
        assertSame(shooter, loaded.getOwner());
        // The reloaded carrier refuses the pig it already pierced. A new carrier with the same
        // item may still hit it, so the refusal comes from the saved state.
        assertFalse(((ProjectileInvoker) loaded).qianhong$invokeCanHitEntity(pig));
        assertTrue(((ProjectileInvoker) fire(new ItemStack(Items.OBSIDIAN), Vec3.ZERO, 0.0F)).qianhong$invokeCanHitEntity(pig));
    }

    @Test
    void ridersTickThroughTheirCarrierAndASlimeBounceSquishes() {
        IntuitiveProjectile tnt = fire(new ItemStack(Items.TNT), new Vec3(0, 1, 0), 0.5F);
        IntuitiveProjectile trident = fire(new ItemStack(Items.TRIDENT), new Vec3(1, 0, 0), 0.2F);
        IntuitiveProjectile slimeCarrier = fire(new ItemStack(Items.SLIME_SPAWN_EGG), new Vec3(0, -1, 1), 1.0F);
        world.tick(1);
        Slime slime = (Slime) slimeCarrier.getFirstPassenger();
        world.tick(9);
        // Only the carrier counts the mounted fuse down: the TNT's own tick is cancelled while it rides.
        assertEquals(50, ((PrimedTnt) tnt.getFirstPassenger()).getFuse());
        // The ridden trident follows its carrier's yaw and pitch.
        assertEquals(trident.getYRot(), trident.getFirstPassenger().getYRot());
        assertEquals(trident.getXRot(), trident.getFirstPassenger().getXRot());
        // The bounce is sent as entity event 79; a client slime that receives it squishes.
        assertTrue(world.level.entityEvents.stream().anyMatch(e -> e.entity() == slime && e.event() == 79));
        Slime client = new Slime(EntityType.SLIME, world.level);
        client.handleEntityEvent((byte) 79);
        // These are the squish values the received event leaves on a new client slime.
        assertEquals(-0.5F, client.squish);
        assertEquals(1.0F, client.targetSquish);
    }

    @Test
    void aBreezeCarrierPullsNearbyEntitiesIntoItsVortexAndReleasesThem() {
        Pig pig = world.spawn(EntityType.PIG, 2.0, 1.0, 2.5);
        IntuitiveProjectile breeze = fire(new ItemStack(Items.BREEZE_SPAWN_EGG), new Vec3(0, 0, 1), 1.0F);
        world.tick(2);
        assertInstanceOf(Breeze.class, breeze.getFirstPassenger());
        // The pig, 1.5 blocks to the side of the flight path, has been pulled onto the carrier as
        // a rider.
        assertSame(breeze, pig.getVehicle());
        double radius = Math.hypot(pig.getX() - breeze.getX(), pig.getZ() - breeze.getZ());
        // The radius is the horizontal distance from the carrier, and both bounds are exclusive.
        assertTrue(radius > 1.04 && radius < 2.08, "orbit radius " + radius);
        assertTrue(particles(ParticleTypes.SMALL_GUST) > 0);
        // At 16 blocks of flight the Breeze is let go and the carrier ends, releasing its riders.
        world.tick(16);
        assertTrue(breeze.isRemoved());
        assertNull(pig.getVehicle());
        Vec3 released = pig.position();
        world.tick(1);
        // Once released, the pig keeps moving and covers more than 0.1 in the next tick.
        assertTrue(pig.position().distanceTo(released) > 0.1);
    }

    @Test
    void anEntityFromAnIntangiblePayloadDropsNothingOfItsItem() {
        ItemStack magic = new ItemStack(Items.TNT_MINECART);
        MagicProjectileAmmunition.mark(magic, MagicProjectileAmmunition.Source.MULTISHOT);
        IntuitiveProjectile magicCarrier = fire(magic, new Vec3(0, 1, 0), 0.3F);
        IntuitiveProjectile plainCarrier = fire(new ItemStack(Items.TNT_MINECART), new Vec3(0, 1, 0), 0.3F);
        world.tick(1);
        Entity magicCart = magicCarrier.getFirstPassenger();
        assertInstanceOf(MinecartTNT.class, magicCart);
        magicCart.hurt(world.level.damageSources().playerAttack(shooter), 5.0F);
        plainCarrier.getFirstPassenger().hurt(world.level.damageSources().playerAttack(shooter), 5.0F);
        assertTrue(magicCart.isRemoved());
        // The one minecart drop comes from the unmarked cart. The marked cart breaks without
        // leaving its item.
        assertEquals(List.of(Items.TNT_MINECART), items(new AABB(-8, 0, -8, 8, 8, 8)).stream().map(ItemStack::getItem).toList());
        // Only the marked item is held back.
        assertInstanceOf(ItemEntity.class, magicCart.spawnAtLocation(world.level, new ItemStack(Items.STICK)));
    }

    /**
     * The speed given to shoot is the length of the first tick's step, as the flight test's
     * 3.15-block advance shows. Zero inaccuracy keeps every traced position exact.
     */
    private IntuitiveProjectile fire(ItemStack ammo, Vec3 direction, float speed) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(ModEntityTypes.INTUITIVE_PROJECTILE.get(), world.level, shooter,
                new ItemStack(Items.CROSSBOW), ammo, false, 16);
        carrier.shoot(direction.x, direction.y, direction.z, speed, 0.0F);
        world.level.addFreshEntity(carrier);
        return carrier;
    }

    /**
     * Collects the stacks of item entities inside the box.
     */
    private List<ItemStack> items(AABB area) {
        return world.level.getEntitiesOfClass(ItemEntity.class, area).stream().map(ItemEntity::getItem).toList();
    }

    /**
     * Matches either the particle object itself, as for simple types like falling water, or its
     * type, as for item particles that wrap a stack. It sums the count of each match.
     */
    private int particles(Object type) {
        return world.level.particles.stream().filter(p -> p.particle() == type || p.particle().getType() == type).mapToInt(p -> p.count()).sum();
    }

    /**
     * Compares by distance under 1e-6 rather than component by component, and prints both vectors
     * on failure.
     */
    private static void assertVec(Vec3 expected, Vec3 actual) {
        assertTrue(expected.distanceTo(actual) < 1e-6, () -> "expected " + expected + " but was " + actual);
    }
}
