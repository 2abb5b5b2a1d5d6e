package com.valvavio.qianhongintuitive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.StandInWorld;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class AmmoLoadHintTest {
    private static final String FRAME = "minecraft:hud/hotbar_selection";

    @Test
    void drawingACrossbowFramesTheAmmunitionAboveTheHotbarAndInTheInventoryScreen() {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        ItemStack stone = new ItemStack(Items.STONE, 3);
        minecraft.player.getInventory().setItem(12, stone);
        minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND);
        minecraft.tick();

        // Slot 12 is outside the hotbar: a floating box centred 51 pixels above the bottom (GUI 427 x 240).
        List<GuiGraphics.Drawn> hud = minecraft.renderFrame(DeltaTracker.ONE).gui().drawn;
        assertTrue(hud.stream().anyMatch(d -> d.kind().equals("fill") && d.x() == 205 && d.y() == 191 && d.color() == 0x74000000));
        assertTrue(hud.stream().anyMatch(d -> d.kind().equals("item") && d.subject() == stone && d.x() == 205 && d.y() == 191));
        assertTrue(hud.stream().anyMatch(d -> FRAME.equals(String.valueOf(d.subject())) && d.x() == 203 && d.y() == 189));

        // In the inventory screen (corner 125, 37) the frame surrounds the slot showing index 12 (62, 84); the HUD hint is gone.
        minecraft.setScreen(new InventoryScreen(minecraft.player));
        List<GuiGraphics.Drawn> frames = minecraft.renderFrame(DeltaTracker.ONE).gui().drawn.stream()
                .filter(d -> FRAME.equals(String.valueOf(d.subject()))).toList();
        assertEquals(1, frames.size());
        assertEquals(185, frames.getFirst().x());
        assertEquals(119, frames.getFirst().y());

        // The stack used up in its slot: the hint is dropped on the next frame.
        stone.setCount(0);
        assertTrue(minecraft.renderFrame(DeltaTracker.ONE).gui().drawn.stream().noneMatch(d -> FRAME.equals(String.valueOf(d.subject()))));
    }
}
