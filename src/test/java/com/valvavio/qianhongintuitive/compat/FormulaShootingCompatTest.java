/*
 * Checks FormulaShootingCompat, which lets a crossbow carrying the companion's function
 * enchantment skip the mod's crossbow changes. The test registers
 * qianhong_formula_shooting:function in the built-in enchantment registry and enchants a crossbow
 * with it. It then fires a stone load twice through CrossbowItem.performShooting. With the
 * companion absent, isLoaded and hasFunction answer false and the shot is an IntuitiveProjectile.
 * With it marked loaded in ModList, hasFunction answers true and vanilla shooting turns the stone
 * into an arrow.
 */
package com.valvavio.qianhongintuitive.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.StandInWorld;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

class FormulaShootingCompatTest {
    private static final String COMPANION = "qianhong_formula_shooting";

    @Test
    void companionAbsentAnswersFalseAndAFunctionWeaponSkipsTheCrossbowMixinsWhenItIsLoaded() {
        StandInWorld world = new StandInWorld();
        Registry<Enchantment> enchantments = RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT);
        ResourceKey<Enchantment> function = ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath(COMPANION, "function"));
        // The key is registered only if absent, so the test also runs against a registry that
        // already holds it.
        if (!enchantments.containsKey(function.identifier())) Registry.register(enchantments, function, new Enchantment(1, DataComponentMap.EMPTY));
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.enchant(enchantments.getOrThrow(function), 1);

        assertFalse(FormulaShootingCompat.isLoaded());
        assertFalse(FormulaShootingCompat.hasFunction(crossbow));
        // Each shot gets a copy, so the enchanted original stays the same for the hasFunction
        // check and the second shot.
        assertEquals(IntuitiveProjectile.class, fireStone(world, crossbow.copy()).getClass());

        // The loaded flag holds only for the try block and is cleared in finally, so a failed
        // assertion does not leave the companion marked loaded.
        ModList.get().setLoaded(COMPANION, true);
        try {
            assertTrue(FormulaShootingCompat.hasFunction(crossbow));
            // Vanilla createProjectile runs: the stone load becomes a plain arrow.
            assertTrue(fireStone(world, crossbow.copy()) instanceof AbstractArrow);
        } finally {
            ModList.get().setLoaded(COMPANION, false);
        }
    }

    private static Entity fireStone(StandInWorld world, ItemStack crossbow) {
        // Setting the component replaces any earlier load with a single stone.
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.STONE)));
        ServerPlayer player = world.player(crossbow);
        List<Entity> before = world.level.getAllEntities();
        ((CrossbowItem) Items.CROSSBOW).performShooting(world.level, player, InteractionHand.MAIN_HAND, crossbow, 3.0F, 0.0F, null);
        // The new entity is found by comparing the level's entities before and after the shot.
        // orElseThrow fails the test if the shot spawned nothing.
        return world.level.getAllEntities().stream().filter(e -> !before.contains(e)).findFirst().orElseThrow();
    }
}
