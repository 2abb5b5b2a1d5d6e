package com.valvavio.qianhongintuitive.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.StandInWorld;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * Explosions of nested shots, and what the registered game tests of the world rules, the fishing rod grapple and the
 * impact waves leave out (a real blast after Detonate; ropes and waves
 * driven by the server tick), from the real start: a player fires a charged crossbow and the server ticks.
 */
class WorldJobsTest {
    private final StandInWorld world = new StandInWorld();

    /** A player at (x, 1, 0.5) looking along +z, pitched down by xRot, fires a crossbow charged with the load; ticks until its carriers are gone. */
    private void shoot(double x, float xRot, float velocity, ItemStack load) {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(load));
        ServerPlayer player = world.player(crossbow);
        player.snapTo(x, 1.0, 0.5, 0.0F, xRot);
        ((CrossbowItem) Items.CROSSBOW).performShooting(world.level, player, InteractionHand.MAIN_HAND, crossbow, velocity, 0.0F, null);
        for (int i = 0; i < 20 && !world.level.getEntitiesOfClass(IntuitiveProjectile.class, new AABB(player.blockPosition()).inflate(30)).isEmpty(); i++) world.tick(1);
    }

    @Test
    void aFiredExplosionKeepsTerrainWhileProjectilesMayNotBreakBlocks() {
        for (int x = -2; x <= 2; x++) {
            for (int z = 1; z <= 6; z++) world.level.setBlock(new BlockPos(x, 0, z), Blocks.DIRT.defaultBlockState(), 3);
        }
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 1.0, 4.5);
        world.level.getGameRules().set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, false, world.server);
        shoot(0.5, 30.0F, 3.15F, new ItemStack(Items.GUNPOWDER));
        BlockPos crater = BlockPos.containing(world.level.explosions.getFirst().center().subtract(0.0, 0.5, 0.0));
        // Detonate came before the blast: the blocks were filtered out, the zombie was still hurt.
        assertTrue(world.level.getBlockState(crater).is(Blocks.DIRT));
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());

        world.level.getGameRules().set(GameRules.PROJECTILES_CAN_BREAK_BLOCKS, true, world.server);
        shoot(0.5, 30.0F, 3.15F, new ItemStack(Items.GUNPOWDER));
        assertTrue(world.level.getBlockState(crater).isAir());

        // Tools under the same rules: with blockDrops off a fired iron pickaxe mines cobblestone, and it drops nothing.
        world.level.getGameRules().set(GameRules.BLOCK_DROPS, false, world.server);
        world.level.setBlock(new BlockPos(8, 2, 4), Blocks.COBBLESTONE.defaultBlockState(), 3);
        shoot(8.5, 0.0F, 3.15F, new ItemStack(Items.IRON_PICKAXE));
        assertTrue(world.level.getBlockState(new BlockPos(8, 2, 4)).isAir() && world.level.getEntitiesOfClass(ItemEntity.class,
                new AABB(0, 0, 0, 16, 8, 16), item -> item.getItem().is(Items.COBBLESTONE)).isEmpty());
    }

    @Test
    void aFiredHoeUsesNoBlockForItsShooter() {
        // Used by a player, a charged respawn anchor blows up; struck by the shooter's hoe, it stays.
        world.level.setBlock(new BlockPos(0, 2, 4), Blocks.RESPAWN_ANCHOR.defaultBlockState().setValue(RespawnAnchorBlock.CHARGE, 1), 3);
        shoot(0.5, 0.0F, 3.15F, new ItemStack(Items.IRON_HOE));
        assertTrue(world.level.explosions.isEmpty() && world.level.getBlockState(new BlockPos(0, 2, 4)).is(Blocks.RESPAWN_ANCHOR));
    }

    @Test
    void nestedShotExplosionsDealDoubleDamage() {
        Zombie plain = world.spawn(EntityType.ZOMBIE, -5.5, 1.0, 5.5);
        Zombie nested = world.spawn(EntityType.ZOMBIE, 6.5, 1.0, 5.5);
        // The same flight: the nested crossbow fires its load at twice the outer velocity.
        shoot(-5.5, 0.0F, 6.3F, new ItemStack(Items.GUNPOWDER));
        ItemStack inner = new ItemStack(Items.CROSSBOW);
        inner.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.GUNPOWDER)));
        shoot(6.5, 0.0F, 3.15F, inner);
        float plainLoss = plain.getMaxHealth() - plain.getHealth();
        assertEquals(2, world.level.explosions.size());
        assertTrue(plainLoss > 0.0F);
        assertEquals(2.0F * plainLoss, nested.getMaxHealth() - nested.getHealth(), 1.0e-4F);
    }

    @Test
    void aRodShotPullsTheHitCowOverTheFollowingTicksAndDropsTheRodWorn() {
        Cow cow = world.spawn(EntityType.COW, 0.5, 1.0, 8.5);
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        rod.setDamageValue(7);
        shoot(0.5, 5.0F, 3.15F, rod);
        FishingHook hook = world.level.getEntitiesOfClass(FishingHook.class, cow.getBoundingBox().inflate(1)).getFirst();
        for (int tick = 1; tick < 8; tick++) {
            // Each server tick pulls the cow toward the shooter.
            assertTrue(cow.getDeltaMovement().z < -0.1, "tick " + tick);
            assertFalse(hook.isRemoved());
            cow.setDeltaMovement(Vec3.ZERO);
            world.tick(1);
        }
        assertTrue(hook.isRemoved());
        cow.setDeltaMovement(Vec3.ZERO);
        world.tick(1);
        assertEquals(Vec3.ZERO, cow.getDeltaMovement());
        ItemEntity dropped = world.level.getEntitiesOfClass(ItemEntity.class, cow.getBoundingBox().inflate(3)).getFirst();
        assertEquals(8, dropped.getItem().getDamageValue());
    }

    @Test
    void wavesSpreadOverTheFollowingTicksSettingFireAndPushing() {
        Zombie near = world.spawn(EntityType.ZOMBIE, 0.5, 1.0, 6.5);
        Zombie far = world.spawn(EntityType.ZOMBIE, 0.5, 1.0, 12.5);
        shoot(0.5, 30.0F, 3.15F, new ItemStack(Items.BLAZE_ROD));
        // The firestorm ring has passed the near zombie but not yet the far one.
        assertTrue(near.isOnFire());
        assertFalse(far.isOnFire());
        world.tick(2);
        assertTrue(far.isOnFire());
        world.tick(1);
        int fires = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-10, 1, -8), new BlockPos(10, 1, 14))) fires += world.level.getBlockState(pos).is(Blocks.FIRE) ? 1 : 0;
        assertTrue(fires > 20, "fires " + fires);

        near.setDeltaMovement(Vec3.ZERO);
        far.setDeltaMovement(Vec3.ZERO);
        shoot(0.5, 30.0F, 3.15F, new ItemStack(Items.BREEZE_ROD));
        assertTrue(near.getDeltaMovement().z > 0.5);
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        world.tick(1);
        // The far zombie is pushed away from the impact once its ring arrives; the near one only once.
        assertTrue(far.getDeltaMovement().z > 0.5);
        Vec3 nearPush = near.getDeltaMovement();
        world.tick(2);
        assertEquals(nearPush, near.getDeltaMovement());
    }
}
