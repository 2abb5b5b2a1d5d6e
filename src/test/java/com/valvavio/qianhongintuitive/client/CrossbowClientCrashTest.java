/*
 * Checks a client rule for firing a loaded crossbow. When the charged load carries the custom name
 * java.lang.NullPointerException, firing it records a delayed crash report on the Minecraft
 * instance, and the next tick throws it. A trident enchanted with Loyalty is exempt. Each shot
 * builds a fresh crossbow in fire, charges it with the stack from named and uses it from the main
 * hand through the game mode.
 */
package com.valvavio.qianhongintuitive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valvavio.qianhongintuitive.StandInWorld;
import net.minecraft.CrashReport;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

class CrossbowClientCrashTest {
    @Test
    void firingALoadNamedNullPointerExceptionCrashesTheClientUnlessItIsALoyaltyTrident() {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        ItemStack trident = named(Items.TRIDENT);
        trident.enchant(RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOYALTY), 1);
        fire(minecraft, trident);
        // This runs before the snowball shot, so a report that shot leaves pending cannot affect
        // this null check.
        assertNull(minecraft.getDelayedCrash());

        fire(minecraft, named(Items.SNOWBALL));
        CrashReport report = minecraft.getDelayedCrash();
        assertEquals("Manually triggered debug crash", report.getTitle());
        // The first section of the crash details records the fired load's item id under the key
        // 弹药.
        assertEquals("minecraft:snowball", report.getDetails().getFirst().getEntries().get("弹药"));
        // The pending delayed crash comes out as an IllegalStateException on the next client tick.
        assertThrows(IllegalStateException.class, minecraft::tick);
    }

    private static ItemStack named(net.minecraft.world.item.Item item) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("java.lang.NullPointerException"));
        return stack;
    }

    private static void fire(Minecraft minecraft, ItemStack load) {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(load));
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND);
    }
}
