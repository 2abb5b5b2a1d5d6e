/*
 * Drives a crossbow through the server of a fresh StandInWorld: charge uses it, ticks the server
 * for its charge duration, releases it and reads the CHARGED_PROJECTILES component, and fire uses
 * the charged crossbow again and collects the entities that did not exist before. The tests check
 * what charging takes from the inventory, how Infinity, Multishot, creative mode and sweet berries
 * mark or multiply the loads, what the fired stacks become, and how menu clicks treat a loaded
 * crossbow. JUnit builds a new instance for each test, so every test gets its own world from the
 * field initializer.
 */
package com.valvavio.qianhongintuitive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition.Source;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.mixin.ProjectileInvoker;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** A player charges a crossbow by using and releasing it, then fires it by using it again or unloads it in the inventory menu. */
class CrossbowJobsTest {
    private final StandInWorld world = new StandInWorld();

    @Test
    void chargingTakesExtraAmmunitionFromTheInventory() {
        ServerPlayer player = world.player(new ItemStack(Items.CROSSBOW), new ItemStack(Items.CROSSBOW), new ItemStack(Items.NAME_TAG));
        // Neither the unloaded crossbow nor the name tag is taken as ammunition, so with nothing
        // else in the inventory the use fails.
        assertEquals(InteractionResult.FAIL, use(player));
        player.getInventory().add(new ItemStack(Items.STONE, 3));
        // Charging takes a single stone from the stack of three, so two remain.
        assertEquals("[1 minecraft:stone]", charge(player).toString());
        assertEquals(2, player.getInventory().countItem(Items.STONE));

        // A crossbow that is itself loaded counts as ammunition: it becomes the charged load, and
        // only one crossbow, the held one, is left in the inventory.
        ItemStack inner = new ItemStack(Items.CROSSBOW);
        inner.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.ARROW)));
        ServerPlayer other = world.player(new ItemStack(Items.CROSSBOW), inner);
        assertEquals(Items.CROSSBOW, charge(other).getFirst().getItem());
        assertEquals(1, other.getInventory().countItem(Items.CROSSBOW));
    }

    @Test
    void drawnLoadsAreMarkedAndBerriesSplitIntoPellets() {
        ServerPlayer player = world.player(enchanted(Enchantments.MULTISHOT), new ItemStack(Items.SWEET_BERRIES, 5));
        List<ItemStack> loads = charge(player);
        // Multishot gives three shots and a berry shot splits into three pellets, 3 × 3 = 9 loads:
        // the first load has no magic source, its two extra pellets are BERRY_PELLET and the six
        // loads of the two side shots are MULTISHOT, while only one of the five berries leaves the
        // inventory.
        assertEquals(9, loads.size());
        assertNull(MagicProjectileAmmunition.source(loads.getFirst()));
        assertEquals(2, loads.stream().filter(s -> MagicProjectileAmmunition.source(s) == Source.BERRY_PELLET).count());
        assertEquals(6, loads.stream().filter(s -> MagicProjectileAmmunition.source(s) == Source.MULTISHOT).count());
        assertEquals(4, player.getInventory().countItem(Items.SWEET_BERRIES));

        ServerPlayer creative = world.player(new ItemStack(Items.CROSSBOW), new ItemStack(Items.ARROW));
        // In creative mode the arrow stays in the inventory, and the charged copy is not an
        // intangible projectile but a plain arrow whose custom data flags it as an unrecoverable
        // charged copy.
        creative.setGameMode(GameType.CREATIVE);
        ItemStack arrow = charge(creative).getFirst();
        assertFalse(arrow.has(DataComponents.INTANGIBLE_PROJECTILE));
        assertTrue(arrow.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .getBoolean("qianhong_shooting:unrecoverable_charged_copy").orElse(false));
        assertEquals(1, creative.getInventory().countItem(Items.ARROW));
    }

    @Test
    void infinityChargesAMagicCopyThatDissolvesWhereItLands() {
        ServerPlayer player = world.player(enchanted(Enchantments.INFINITY), new ItemStack(Items.STONE, 2));
        // Infinity makes the charged stone a magic copy with source INFINITY and takes nothing, so
        // both stones stay.
        assertEquals(Source.INFINITY, MagicProjectileAmmunition.source(charge(player).getFirst()));
        assertEquals(2, player.getInventory().countItem(Items.STONE));

        // Bedrock at (0, 2, 4) stands about 3.5 blocks ahead in the row y = 2, where a carrier
        // leaving 0.15 below the eye of a player standing at y = 1 flies.
        world.level.setBlock(new BlockPos(0, 2, 4), Blocks.BEDROCK.defaultBlockState(), 3);
        IntuitiveProjectile carrier = (IntuitiveProjectile) fire(player).getFirst();
        assertEquals("1 minecraft:stone", carrier.getItem().toString());
        assertEquals(player.getEyeY() - 0.15, carrier.getY(), 1e-9);
        assertEquals(3.15, carrier.getDeltaMovement().length(), 0.1);
        // Five ticks at about 3.15 blocks per tick are more than enough to reach the bedrock.
        world.tick(5);
        assertTrue(carrier.isRemoved());
        assertTrue(world.level.getBlockState(new BlockPos(0, 2, 3)).isAir());
        // The cell before the bedrock stays air and no item entity lies within eight blocks, so
        // the magic copy left neither a block nor an item.
        assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, carrier.getBoundingBox().inflate(8)).isEmpty());
        assertEquals(18, world.level.particles.stream().filter(p -> p.particle() == ParticleTypes.WITCH).mapToInt(p -> p.count()).sum());
    }

    @Test
    void stoneRidesTheCarrierWhileArrowsStayVanillaAndMagicArrowsAreMarked() {
        ServerPlayer player = world.player(enchanted(Enchantments.MULTISHOT), new ItemStack(Items.ARROW));
        charge(player);
        List<Entity> arrows = fire(player);
        // With an arrow, Multishot fires three vanilla Arrow entities rather than carriers; the
        // first has no intangible marker, the side ones record the arrow's item id and the
        // multishot source in persistent data.
        assertEquals(3, arrows.size());
        arrows.forEach(arrow -> assertInstanceOf(Arrow.class, arrow));
        assertFalse(arrows.getFirst().getPersistentData().contains("qianhong_intuitive_shooting:intangible_ammunition"));
        Entity side = arrows.get(1);
        assertEquals("minecraft:arrow", side.getPersistentData().getString("qianhong_intuitive_shooting:intangible_ammunition_item").orElseThrow());
        assertEquals("multishot", side.getPersistentData().getString("qianhong_intuitive_shooting:intangible_ammunition_magic_source").orElseThrow());
        // Discarding a marked side arrow makes it dissolve with 18 WITCH particles, the same count
        // the Infinity stone gives.
        side.discard();
        assertEquals(18, world.level.particles.stream().filter(p -> p.particle() == ParticleTypes.WITCH).mapToInt(p -> p.count()).sum());
    }

    @Test
    void projectilesOfOneVolleyNeverHitEachOther() {
        ServerPlayer player = world.player(enchanted(Enchantments.MULTISHOT), new ItemStack(Items.CREEPER_SPAWN_EGG));
        charge(player);
        List<Entity> volley = fire(player);
        world.tick(1);
        IntuitiveProjectile first = (IntuitiveProjectile) volley.getFirst();
        assertEquals(first.getShotGroupId(), ((IntuitiveProjectile) volley.get(2)).getShotGroupId());
        // The creeper riding a sibling carrier is never hit; a mob outside the volley is.
        assertFalse(((ProjectileInvoker) first).qianhong$invokeCanHitEntity(volley.get(1).getFirstPassenger()));
        assertTrue(((ProjectileInvoker) first).qianhong$invokeCanHitEntity(world.spawn(EntityType.PIG, 0.5, 1, 8)));
    }

    @Test
    void volleysLaunchWithOneSoundAndBerriesFanOutInThreeClusters() {
        ServerPlayer player = world.player(enchanted(Enchantments.MULTISHOT), new ItemStack(Items.FIREWORK_ROCKET), new ItemStack(Items.SNOWBALL), new ItemStack(Items.SWEET_BERRIES));
        // Each charge takes the next ammunition in the inventory: the rocket, then the snowball,
        // then the berries.
        charge(player);
        List<Entity> rockets = fire(player);
        // Of the three rockets only the first plays its own sound; the two side rockets are
        // silent.
        assertEquals(List.of(false, true, true), rockets.stream().map(r -> assertInstanceOf(FireworkRocketEntity.class, r).isSilent()).toList());
        charge(player);
        fire(player);
        // A snowball volley is heard as a single throw sound.
        assertEquals(1, sounds(SoundEvents.SNOWBALL_THROW));
        int crossbowSounds = sounds(SoundEvents.CROSSBOW_SHOOT);
        int damage = player.getMainHandItem().getDamageValue();
        charge(player);
        List<Entity> pellets = fire(player);
        assertEquals(9, pellets.size());
        assertEquals(crossbowSounds + 1, sounds(SoundEvents.CROSSBOW_SHOOT));
        // Nine pellets cost nine points of durability, one per pellet, yet the launch adds only
        // one crossbow sound.
        assertEquals(damage + 9, player.getMainHandItem().getDamageValue());
        // Yaw of each pellet in degrees, toward the shooter's right (-x when looking along +z); the player's shot adds up to 1 degree of spread.
        double[] yaw = {0, -3.5, 3.5, -10, -13.5, -6.5, 10, 6.5, 13.5};
        // Pellets 3 to 5 fan ±3.5 degrees around the −10 degree side shot and 6 to 8 around +10;
        // the 1.2 degree tolerance covers the shooter's spread.
        for (int i = 0; i < 9; i++) {
            assertEquals(yaw[i], Math.toDegrees(Math.atan2(-pellets.get(i).getDeltaMovement().x, pellets.get(i).getDeltaMovement().z)), 1.2);
        }
    }

    @Test
    void slotsRefusingThePlaceOrThePickupKeepTheCrossbowsLoad() {
        ServerPlayer player = world.player(new ItemStack(Items.CROSSBOW), new ItemStack(Items.ARROW));
        charge(player);
        // A right-click on a crossbow in a slot that refuses pickup (here hotbar slot 0, menu slot 36) leaves the cursor empty.
        player.inventoryMenu.slots.set(36, new Slot(player.getInventory(), 0, 8, 142) {
            @Override public boolean mayPickup(Player who) { return false; }
        });
        // Button 1 of a PICKUP click is a right-click; with pickup refused nothing reaches the
        // cursor.
        player.inventoryMenu.clicked(36, 1, ClickType.PICKUP, player);
        assertTrue(player.inventoryMenu.getCarried().isEmpty());
        // A left-click picks the crossbow up, a right-click unloads it onto the result slot (menu slot 0).
        player.inventoryMenu.slots.set(36, new Slot(player.getInventory(), 0, 8, 142));
        player.inventoryMenu.clicked(36, 0, ClickType.PICKUP, player);
        player.inventoryMenu.clicked(0, 1, ClickType.PICKUP, player);
        // The result slot takes no placed items, so it stays empty and the carried crossbow still
        // holds its charged projectiles.
        assertTrue(player.inventoryMenu.getSlot(0).getItem().isEmpty() && !player.inventoryMenu.getCarried().get(DataComponents.CHARGED_PROJECTILES).isEmpty());
    }

    private ItemStack enchanted(ResourceKey<Enchantment> enchantment) {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.enchant(world.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), 1);
        return crossbow;
    }

    private InteractionResult use(ServerPlayer player) {
        return Items.CROSSBOW.use(world.level, player, InteractionHand.MAIN_HAND);
    }

    // Holds the use key for the full charge time, then lets go; answers the charged loads.
    private List<ItemStack> charge(ServerPlayer player) {
        use(player);
        // The duration is read from the held crossbow and the player for each charge, so the use
        // key is held exactly that many ticks.
        world.tick(CrossbowItem.getChargeDuration(player.getMainHandItem(), player));
        player.releaseUsingItem();
        // An uncharged crossbow answers an empty list through ChargedProjectiles.EMPTY rather than
        // null.
        return player.getMainHandItem().getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).getItems();
    }

    // Uses the charged crossbow again; answers the entities the shot added, in order.
    private List<Entity> fire(ServerPlayer player) {
        List<Entity> before = world.level.getAllEntities();
        use(player);
        // Entities that existed before the use are filtered out, so the result holds only what the
        // shot added, in the level's order.
        return world.level.getAllEntities().stream().filter(e -> !before.contains(e)).toList();
    }

    private int sounds(SoundEvent sound) {
        return (int) world.level.sounds.stream().filter(s -> s.sound() == sound).count();
    }
}
