/*
 * Launches IntuitiveProjectile carriers loaded with chosen items through a fresh StandInWorld
 * level and checks what each flight and impact does to blocks, block entities, mobs, dropped
 * items, sounds and particles. fire builds a carrier owned by the shooter, sets its position and
 * velocity, adds it to the level and ticks the server one tick at a time until the carrier is
 * removed, failing if it outlives 60 ticks; drop aims it straight down from three blocks above a
 * cell. Small helpers place and read blocks and count recorded sounds and item entities.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.StandInWorld;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.vault.VaultState;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

/**
 * The jobs of ammo/special that no passing game test covers, then the branches the covered ones leave out: a carrier with
 * the ammunition flies through the stand-in level, ticked by the server, until it hits.
 */
class SpecialAmmoJobsTest {
    private final StandInWorld world = new StandInWorld();
    /**
     * The shooter needs the world, so this field must stay declared after world; field
     * initializers run in declaration order.
     */
    private final ServerPlayer shooter = world.player(new ItemStack(Items.CROSSBOW));

    /** A carrier of the stack at the given point with the given velocity, ticked by the server until it is gone (at most 60 ticks). */
    private void fire(ItemStack stack, double x, double y, double z, double vx, double vy, double vz) {
        IntuitiveProjectile carrier = new IntuitiveProjectile(ModEntityTypes.INTUITIVE_PROJECTILE.get(), world.level, shooter,
                new ItemStack(Items.CROSSBOW), stack, false, 16);
        carrier.setPos(x, y, z);
        carrier.setDeltaMovement(vx, vy, vz);
        world.level.addFreshEntity(carrier);
        // Ticking stops as soon as the carrier is gone so no extra world updates run after impact;
        // the 60-tick cap keeps a miss from looping forever, and the assertion then fails the
        // test.
        for (int i = 0; i < 60 && !carrier.isRemoved(); i++) world.tick(1);
        assertTrue(carrier.isRemoved());
    }

    /** Fires the stack straight down onto the top of the block at the given cell. */
    private void drop(ItemStack stack, int x, int y, int z) { fire(stack, x + 0.5, y + 3.5, z + 0.5, 0, -1, 0); }

    private void set(int x, int y, int z, BlockState state) { world.level.setBlock(new BlockPos(x, y, z), state, 3); }

    private BlockState at(int x, int y, int z) { return world.level.getBlockState(new BlockPos(x, y, z)); }

    private static Block block(String id) { return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(id)); }

    private long sounds(SoundEvent sound) { return world.level.sounds.stream().filter(s -> s.sound() == sound).count(); }

    private long items(Item item) {
        // Counts item entities of the item anywhere in the level, one per entity whatever its
        // stack size.
        return world.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(item)).count();
    }

    @Test
    void slimeGlobsKnockBackAndSlowMobsBounceTwiceThenShatterAndMakePistonsSticky() {
        // The pig stands three blocks ahead of a glob flying +z at one block per tick, so it is
        // hit within a few ticks.
        Pig pig = world.spawn(EntityType.PIG, 0.5, 1, 6.5);
        fire(new ItemStack(Items.SLIME_BALL), 0.5, 1.5, 3.5, 0, 0, 1);
        // Knockback leaves the pig moving along +z faster than the glob flew, above 1.4 blocks per
        // tick, and it carries Slowness.
        assertTrue(pig.getDeltaMovement().z > 1.4 && pig.hasEffect(MobEffects.SLOWNESS));
        Pig burning = world.spawn(EntityType.PIG, 4.5, 1, 6.5);
        fire(new ItemStack(Items.MAGMA_CREAM), 4.5, 1.5, 3.5, 0, 0, 1);
        // Magma cream fired the same way sets the second pig burning.
        assertTrue(burning.getRemainingFireTicks() > 0);

        // A stone wall at x = 3 from y = 1 to 5 stands in the +x path of the next glob at y = 2.5.
        for (int y = 1; y < 6; y++) set(3, y, -10, Blocks.STONE.defaultBlockState());
        fire(new ItemStack(Items.SLIME_BALL), 0.5, 2.5, -9.5, 1, 0, 0);
        assertEquals(2, sounds(SoundEvents.SLIME_SQUISH_SMALL)); // off the wall, then off the floor
        assertEquals(2, sounds(SoundEvents.SLIME_BLOCK_BREAK)); // the pig, then the third contact
        set(3, 1, -6, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.WEST));
        // A glob striking a west-facing piston at (3, 1, -6) replaces it with a sticky piston that
        // keeps the same facing.
        fire(new ItemStack(Items.SLIME_BALL), 0.5, 1.5, -5.5, 1, 0, 0);
        assertEquals(Direction.WEST, at(3, 1, -6).getValue(PistonBaseBlock.FACING));
        assertTrue(at(3, 1, -6).is(Blocks.STICKY_PISTON));
    }

    @Test
    void inkRicochetsOnceThenDropsAndGlowInkLightsSigns() {
        // A stone wall at x = 4 stops the ink flying +x at y = 2.5.
        for (int y = 1; y < 6; y++) set(4, y, 0, Blocks.STONE.defaultBlockState());
        fire(new ItemStack(Items.INK_SAC), 0.5, 2.5, 0.5, 1, 0, 0);
        assertEquals(1, sounds(SoundEvents.INK_SAC_USE));
        // One ricochet plays one ink sound, after which the sac lands as a single item entity.
        assertEquals(1, items(Items.INK_SAC));

        set(0, 1, 5, Blocks.OAK_SIGN.defaultBlockState());
        // The sign gets one line of black text so the glow ink has text to light.
        SignBlockEntity sign = (SignBlockEntity) world.level.getBlockEntity(new BlockPos(0, 1, 5));
        sign.updateText(t -> new SignText(new Component[] {Component.literal("hi"), Component.literal(""), Component.literal(""), Component.literal("")},
                DyeColor.BLACK, false), false);
        fire(new ItemStack(Items.GLOW_INK_SAC), 0.5, 1.5, 2.5, 0, 0, 1);
        assertTrue(sign.getText(false).hasGlowingText());
        // The glow ink sac is used up on the sign and leaves no item entity.
        assertEquals(0, items(Items.GLOW_INK_SAC));
    }

    @Test
    void dyeRecoloursWoolBedsSheepAndWornLeather() {
        set(0, 1, 4, Blocks.WHITE_WOOL.defaultBlockState());
        // Dye flying +z from z = 1.5 meets the white wool at (0, 1, 4) and turns it red.
        fire(new ItemStack(Items.RED_DYE), 0.5, 1.5, 1.5, 0, 0, 1);
        assertTrue(at(0, 1, 4).is(block("red_wool")));
        BlockState bed = block("white_bed").defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
        set(3, 1, 0, bed);
        set(4, 1, 0, bed.setValue(BedBlock.PART, BedPart.HEAD));
        // The bed faces east with its foot at (3, 1, 0) and head at (4, 1, 0); dye dropped on the
        // head recolours both halves and each keeps its part.
        drop(new ItemStack(Items.RED_DYE), 4, 1, 0);
        assertTrue(at(3, 1, 0).is(block("red_bed")) && at(4, 1, 0).getValue(BedBlock.PART) == BedPart.HEAD && at(4, 1, 0).is(block("red_bed")));

        Sheep sheep = world.spawn(EntityType.SHEEP, -4.5, 1, 4.5);
        // At y = 1.6 the dye meets the sheep and turns its wool red.
        fire(new ItemStack(Items.RED_DYE), -4.5, 1.6, 1.5, 0, 0, 1);
        assertEquals(DyeColor.RED, sheep.getColor());
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 4.5, 1, 4.5);
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        fire(new ItemStack(Items.RED_DYE), 4.5, 1.6, 1.5, 0, 0, 1);
        // The colour stored on the helmet is red's diffuse colour with the alpha byte masked off
        // by & 0xFFFFFF.
        assertEquals(DyeColor.RED.getTextureDiffuseColor() & 0xFFFFFF, zombie.getItemBySlot(EquipmentSlot.HEAD).get(DataComponents.DYED_COLOR).rgb());
    }

    @Test
    void bellsSoundOnLaunchAndImpactDiscsGoIntoJukeboxesAndBooksOntoLecterns() {
        // A stone wall at z = 8 stands in the path of a shot fired straight along +z.
        for (int y = 1; y < 6; y++) set(0, y, 8, Blocks.STONE.defaultBlockState());
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        // The crossbow is loaded with a bell directly, skipping the charge, and performShooting
        // fires it at velocity 3.0 with no inaccuracy.
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.BELL)));
        shooter.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        ((CrossbowItem) Items.CROSSBOW).performShooting(world.level, shooter, InteractionHand.MAIN_HAND, crossbow, 3.0F, 0.0F, null);
        // The bell rings once at launch, before any tick.
        assertEquals(1, sounds(SoundEvents.BELL_BLOCK));
        world.tick(5);
        // Within five ticks the bell hits the wall, rings a second time and drops as one item
        // entity.
        assertEquals(2, sounds(SoundEvents.BELL_BLOCK));
        assertEquals(1, items(Items.BELL));

        set(0, 1, -4, Blocks.JUKEBOX.defaultBlockState());
        JukeboxBlockEntity jukebox = (JukeboxBlockEntity) world.level.getBlockEntity(new BlockPos(0, 1, -4));
        jukebox.setTheItem(new ItemStack(Items.MUSIC_DISC_13));
        // A disc dropped on a jukebox already holding one swaps in: the jukebox takes the new disc
        // and sets HAS_RECORD, and the old disc is ejected as one item entity.
        drop(new ItemStack(Items.MUSIC_DISC_CAT), 0, 1, -4);
        assertTrue(jukebox.getTheItem().is(Items.MUSIC_DISC_CAT) && at(0, 1, -4).getValue(BlockStateProperties.HAS_RECORD));
        assertEquals(1, items(Items.MUSIC_DISC_13));

        set(3, 1, -4, Blocks.LECTERN.defaultBlockState());
        // A writable book dropped on an empty lectern is placed on it, and the block state records
        // HAS_BOOK.
        drop(new ItemStack(Items.WRITABLE_BOOK), 3, 1, -4);
        assertTrue(((LecternBlockEntity) world.level.getBlockEntity(new BlockPos(3, 1, -4))).getBook().is(Items.WRITABLE_BOOK));
        assertTrue(at(3, 1, -4).getValue(BlockStateProperties.HAS_BOOK));
    }

    @Test
    void fuelLightsFurnacesAndALavaBucketReturnsItsBucket() {
        set(0, 1, 3, Blocks.FURNACE.defaultBlockState());
        // Coal dropped on an unlit furnace lights it and leaves 1600 ticks of burn time, read from
        // the saved block entity data.
        drop(new ItemStack(Items.COAL), 0, 1, 3);
        assertTrue(at(0, 1, 3).getValue(BlockStateProperties.LIT));
        assertEquals(1600, world.level.getBlockEntity(new BlockPos(0, 1, 3)).saveWithoutMetadata(world.level.registryAccess())
                .getInt("lit_time_remaining").orElseThrow());
        drop(new ItemStack(Items.LAVA_BUCKET), 0, 1, 3);
        // A lava bucket landing on the already lit furnace adds its fuel, checked through the
        // saved total lit time, and the emptied bucket is left as an item entity.
        assertEquals(21600, world.level.getBlockEntity(new BlockPos(0, 1, 3)).saveWithoutMetadata(world.level.registryAccess())
                .getInt("lit_total_time").orElseThrow());
        assertEquals(1, items(Items.BUCKET));
    }

    @Test
    void berriesGrowGlowstoneChargesAnchorsCakeAndCandlesArePlacedAndTrialKeysOpenVaults() {
        set(0, 1, 3, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 1));
        // Berries flying +z reach the bush at (0, 1, 3) and advance it one growth stage, from age
        // 1 to 2.
        fire(new ItemStack(Items.SWEET_BERRIES), 0.5, 1.5, 0.5, 0, 0, 1);
        assertEquals(2, at(0, 1, 3).getValue(SweetBerryBushBlock.AGE));
        set(3, 1, 0, Blocks.RESPAWN_ANCHOR.defaultBlockState());
        // Glowstone dropped on an empty respawn anchor adds one charge.
        drop(new ItemStack(Items.GLOWSTONE), 3, 1, 0);
        assertEquals(1, at(3, 1, 0).getValue(RespawnAnchorBlock.CHARGE));
        // The cell passed to drop is the floor, so the cake lands on top of it at y = 1.
        drop(new ItemStack(Items.CAKE), -3, 0, 0);
        assertTrue(at(-3, 1, 0).is(Blocks.CAKE));
        drop(new ItemStack(Items.CANDLE), -3, 0, 3);
        assertTrue(at(-3, 1, 3).is(Blocks.CANDLE) && world.level.particles.stream().anyMatch(p -> p.particle() == ParticleTypes.SMALL_FLAME));
        set(0, 1, -3, Blocks.VAULT.defaultBlockState().setValue(VaultBlock.STATE, VaultState.ACTIVE));
        // A trial key dropped on an active vault starts it unlocking and is used up, leaving no
        // item.
        drop(new ItemStack(Items.TRIAL_KEY), 0, 1, -3);
        assertEquals(VaultState.UNLOCKING, at(0, 1, -3).getValue(VaultBlock.STATE));
        assertEquals(0, items(Items.TRIAL_KEY));
    }

    @Test
    void stringPlacesTripwiresOrBouncesSugarCanePlantsAndFeathersDrop() {
        // String dropped on the floor lays a tripwire in the cell above.
        drop(new ItemStack(Items.STRING), 3, 0, 3);
        assertTrue(at(3, 1, 3).is(Blocks.TRIPWIRE));
        world.spawn(EntityType.PIG, -3.5, 1, 4.5);
        // String that hits a pig instead of the ground drops as one item entity.
        fire(new ItemStack(Items.STRING), -3.5, 1.5, 1.5, 0, 0, 1);
        assertEquals(1, items(Items.STRING));
        set(-3, 0, -3, Blocks.DIRT.defaultBlockState());
        set(-4, 0, -3, Blocks.WATER.defaultBlockState());
        // Sugar cane dropped on dirt with water beside it at x = -4 is planted on the dirt.
        drop(new ItemStack(Items.SUGAR_CANE), -3, 0, -3);
        assertTrue(at(-3, 1, -3).is(Blocks.SUGAR_CANE));
        drop(new ItemStack(Items.FEATHER), 3, 0, -3);
        assertEquals(1, items(Items.FEATHER));
    }

    @Test
    void bundleFillsInFlightGlowstoneAndShellsGiveEffectsFlintLightsLeversAndButtonsArePressedAndBedsArePlacedOrExplode() {
        // A loose stack of seven cobblestone lies at x = -3.5 on the path of the bundle fired +x
        // from -8.5 toward the wall at x = 2.
        ItemEntity loose = new ItemEntity(world.level, -3.5, 1, 0.5, new ItemStack(Items.COBBLESTONE, 7));
        world.level.addFreshEntity(loose);
        for (int y = 1; y < 6; y++) set(2, y, 0, Blocks.STONE.defaultBlockState());
        fire(new ItemStack(Items.RED_BUNDLE), -8.5, 1.5, 0.5, 1, 0, 0);
        assertTrue(loose.isRemoved());
        ItemEntity bundle = (ItemEntity) world.level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.RED_BUNDLE)).findFirst().orElseThrow();
        // The item entity is picked up in flight and its whole stack ends in the bundle, which
        // drops after hitting the wall.
        assertEquals("[7 minecraft:cobblestone]", bundle.getItem().get(DataComponents.BUNDLE_CONTENTS).itemCopyStream().toList().toString());

        Pig glowing = world.spawn(EntityType.PIG, -4.5, 1, 6.5);
        fire(new ItemStack(Items.GLOWSTONE_DUST), -4.5, 1.5, 3.5, 0, 0, 1);
        assertTrue(glowing.hasEffect(MobEffects.GLOWING));
        Pig levitating = world.spawn(EntityType.PIG, 4.5, 1, 6.5);
        fire(new ItemStack(Items.SHULKER_SHELL), 4.5, 1.5, 3.5, 0, 0, 1);
        assertTrue(levitating.hasEffect(MobEffects.LEVITATION));
        drop(new ItemStack(Items.FLINT_AND_STEEL), 0, 0, -4);
        // Flint and steel dropped on the floor sets fire in the cell above.
        assertTrue(at(0, 1, -4).is(Blocks.FIRE));
        fire(new ItemStack(Items.LEVER), 0.5, 2.5, 0.5, 1, 0, 0);
        // Fired +x at y = 2.5 toward the wall at x = 2, the lever is placed on the wall's face at
        // (1, 2, 0) already powered; the button at y = 3.5 likewise lands pressed at (1, 3, 0).
        assertTrue(at(1, 2, 0).is(Blocks.LEVER) && at(1, 2, 0).getValue(BlockStateProperties.POWERED));
        fire(new ItemStack(Items.STONE_BUTTON), 0.5, 3.5, 0.5, 1, 0, 0);
        assertTrue(at(1, 3, 0).is(Blocks.STONE_BUTTON) && at(1, 3, 0).getValue(BlockStateProperties.POWERED));
        drop(new ItemStack(Items.RED_BED), -3, 0, -4);
        assertTrue(at(-3, 1, -4).is(block("red_bed")));
        // With the level's bed rule set to explode, a dropped bed is not kept: the cell stays air
        // and the first recorded explosion has radius 5.
        world.level.environmentAttributes().set(EnvironmentAttributes.BED_RULE, BedRule.EXPLODES);
        drop(new ItemStack(Items.RED_BED), 4, 0, -4);
        assertTrue(at(4, 1, -4).isAir() && world.level.explosions.getFirst().radius() == 5.0F);
    }

    // Branches of food and drink on mobs that its game test (dolphin and parrot) leaves out.
    @Test
    void foodBreedsAnimalsCuresZombieVillagersAndMilkClearsEffects() {
        Pig pig = world.spawn(EntityType.PIG, 0.5, 1, 4.5);
        // A carrot hitting a pig puts it in love and is eaten, leaving no item.
        fire(new ItemStack(Items.CARROT), 0.5, 1.5, 1.5, 0, 0, 1);
        assertTrue(pig.isInLove());
        assertEquals(0, items(Items.CARROT));
        ZombieVillager villager = world.spawn(EntityType.ZOMBIE_VILLAGER, 4.5, 1, 4.5);
        villager.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600));
        // A golden apple on a zombie villager that has Weakness starts its cure.
        fire(new ItemStack(Items.GOLDEN_APPLE), 4.5, 1.6, 1.5, 0, 0, 1);
        assertTrue(villager.isConverting());
        Zombie zombie = world.spawn(EntityType.ZOMBIE, -4.5, 1, 4.5);
        zombie.addEffect(new MobEffectInstance(MobEffects.SPEED, 600));
        // Milk clears the zombie's Speed and leaves its bucket behind as one item entity.
        fire(new ItemStack(Items.MILK_BUCKET), -4.5, 1.6, 1.5, 0, 0, 1);
        assertTrue(zombie.getActiveEffects().isEmpty());
        assertEquals(1, items(Items.BUCKET));
    }

    // Heavy materials' contact damage by tier, redstone wire and anvil placement, which no game test takes.
    @Test
    void mineralsHurtByTierRedstoneLaysWireAndAnvilsLand() {
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 1, 4.5);
        fire(new ItemStack(Items.DIAMOND), 0.5, 1.6, 1.5, 0, 0, 1);
        // A diamond takes a full-health zombie from 20 to 12 health.
        assertEquals(12.0F, zombie.getHealth());
        // Clearing invulnerableTime lets the second hit count instead of falling inside the first
        // hit's invulnerability window.
        zombie.invulnerableTime = 0;
        fire(new ItemStack(Items.IRON_INGOT), 0.5, 1.6, 1.5, 0, 0, 1);
        // An iron ingot takes three more, from 12 to 9, less than the diamond's eight.
        assertEquals(9.0F, zombie.getHealth());
        drop(new ItemStack(Items.REDSTONE), 3, 0, 3);
        assertTrue(at(3, 1, 3).is(Blocks.REDSTONE_WIRE));
        drop(new ItemStack(Items.ANVIL), -3, 0, 3);
        assertTrue(at(-3, 1, 3).getBlock() instanceof AnvilBlock);
    }

    // The wither skull's dangerous chance by difficulty; its game test only sees a skull launched.
    @Test
    void witherSkullsAreDangerousOnlyBelowTheDifficultysChance() {
        assertFalse(WitherSkullShotPolicy.isDangerous(Difficulty.PEACEFUL, 0.0F));
        // The pairs bracket each difficulty's chance: EASY lies above 0.0009 and at most 0.002,
        // NORMAL at most 0.059, HARD above 0.058; PEACEFUL is not dangerous even at a roll of 0,
        // nor is a NaN roll.
        assertTrue(WitherSkullShotPolicy.isDangerous(Difficulty.EASY, 0.0009F));
        assertFalse(WitherSkullShotPolicy.isDangerous(Difficulty.EASY, 0.002F));
        assertTrue(WitherSkullShotPolicy.isDangerous(Difficulty.HARD, 0.058F));
        assertFalse(WitherSkullShotPolicy.isDangerous(Difficulty.NORMAL, 0.059F));
        assertFalse(WitherSkullShotPolicy.isDangerous(Difficulty.NORMAL, Float.NaN));
    }

    // The special ammunition's impact cues; its game test checks the launch cues and the silenced side firework.
    @Test
    void aMultishotVolleyPlaysEachImpactCueOnce() {
        // A stone wall at z = 5 from x = -3 to 3 catches all three globs of the volley.
        for (int x = -3; x <= 3; x++) for (int y = 1; y < 6; y++) set(x, y, 5, Blocks.STONE.defaultBlockState());
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.enchant(world.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.MULTISHOT), 1);
        shooter.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        for (SoundEvent cue : new SoundEvent[] {SoundEvents.SLIME_SQUISH_SMALL, SoundEvents.SLIME_BLOCK_HIT}) {
            // Particles are cleared each round but sounds are not, which is fine because each
            // round counts a different cue.
            world.level.particles.clear();
            shooter.getInventory().add(new ItemStack(cue == SoundEvents.SLIME_BLOCK_HIT ? Items.SLIME_BLOCK : Items.SLIME_BALL));
            Items.CROSSBOW.use(world.level, shooter, InteractionHand.MAIN_HAND);
            world.tick(CrossbowItem.getChargeDuration(crossbow, shooter));
            shooter.releaseUsingItem();
            Items.CROSSBOW.use(world.level, shooter, InteractionHand.MAIN_HAND);
            world.tick(3);
            // All three globs of the volley have bounced off the wall: the primary alone is heard.
            assertEquals(3, world.level.particles.stream().filter(p -> p.count() == 12).count());
            assertEquals(1, sounds(cue));
            // Leftover carriers are discarded so the next round starts with none in flight.
            world.level.getAllEntities().stream().filter(e -> e instanceof IntuitiveProjectile).forEach(Entity::discard);
        }
    }
}
