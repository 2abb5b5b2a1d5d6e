/*
 * Checks that building a StandInWorld loads the mod as the game does: its id is loaded, the main
 * mod class and then its client class are instantiated, its projectile entity type is registered
 * under the mod id, and the game-bus listener and mixin target counts match. A marked pig then
 * shows a game-bus listener acting within one server tick.
 */
package com.valvavio.qianhongintuitive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void loaderStartsTheModAndItsListenersRunOnAServerTick() throws Exception {
        StandInWorld world = new StandInWorld();
        assertTrue(ModList.get().isLoaded(QianhongIntuitiveShooting.MOD_ID));
        assertInstanceOf(QianhongIntuitiveShooting.class, FMLLoader.MOD_INSTANCES.getFirst());
        assertInstanceOf(com.valvavio.qianhongintuitive.client.QianhongIntuitiveClient.class, FMLLoader.MOD_INSTANCES.get(1));
        assertSame(ModEntityTypes.INTUITIVE_PROJECTILE.get(), BuiltInRegistries.ENTITY_TYPE.getValue(
                Identifier.fromNamespaceAndPath(QianhongIntuitiveShooting.MOD_ID, "intuitive_projectile")));
        // 7 from the mod, 2 from its client class (client tick, container screen).
        assertEquals(9, FMLLoader.gameBusListeners);
        // The mixin target count is pinned, so any added or removed target breaks this assertion.
        assertEquals(26, Main.loadMixinTargets().size());

        // A mob made from a magic load dissolves on the first server tick: EntityTickEvent.Pre reaches the mod.
        Pig pig = world.spawn(EntityType.PIG, 3, 1, 3);
        ItemStack egg = new ItemStack(Items.CREEPER_SPAWN_EGG);
        // The egg is marked as a MULTISHOT magic load before it is tied to the pig, so the pig
        // counts as an entity made from magic ammunition.
        MagicProjectileAmmunition.mark(egg, MagicProjectileAmmunition.Source.MULTISHOT);
        IntangibleEntityPayloads.mark(pig, egg);
        world.tick(1);
        assertTrue(pig.isRemoved());
        // Game time 1 shows that exactly one tick ran before the pig was gone.
        assertEquals(1, world.level.getGameTime());
    }
}
