/*
 * Tracks which inventory stack a charging crossbow is about to load, and highlights that slot on
 * the HUD and in open container screens. tick runs each client tick and rebuilds the shared static
 * current hint from the player's active use item, clearing it whenever there is nothing to show.
 * renderHud and renderContainerForeground run later, during drawing. Both first pass the hint
 * through validHint, which clears current again if the use item or the source slot has changed
 * since the last tick. Every highlight is drawn by drawPulsingFrame, which fades a 20-pixel
 * selection sprite in and out.
 */
package com.valvavio.qianhongintuitive.client;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.compat.FormulaShootingCompat;
import com.valvavio.qianhongintuitive.util.AmmoSourceTracker;

import javax.annotation.Nullable;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;

/**
 * Shows which exact Intuitive projectile is currently being nocked.
 *
 * <p>The source slot is kept for the lifetime of the charge and verified to still be valid on
 * every display pass.
 */
public final class AmmoLoadHint {

    private static final Identifier HOTBAR_SELECTION_SPRITE =
            Identifier.withDefaultNamespace("hud/hotbar_selection");
    private static final int HOTBAR_SIZE = 9;
    /**
     * Inventory index that renderHud treats as the offhand; a hint for this slot is framed beside
     * the hotbar instead of floating above it.
     */
    private static final int OFFHAND_SLOT = 40;
    private static final int SMALL_FRAME_SIZE = 20;
    /**
     * Distance from the bottom of the GUI to the floating frame's top edge, e.g. at GUI height 240
     * the frame spans y 189 to 209.
     */
    private static final int FLOATING_HINT_Y_OFFSET = 51;

    /**
     * Written by tick and cleared by tick or validHint; null means there is no hint to draw.
     */
    @Nullable
    private static LoadingAmmo current;

    private record LoadingAmmo(ItemStack weapon, ItemStack projectile, int sourceSlot) {
    }

    private AmmoLoadHint() {
    }

    public static void tick(final Minecraft minecraft) {
        Player player = minecraft.player;
        if (player == null || !player.isUsingItem()) {
            current = null;
            return;
        }
        ItemStack weapon = player.getUseItem();
        if (!(weapon.getItem() instanceof CrossbowItem) || CrossbowItem.isCharged(weapon)) {
            current = null;
            return;
        }
        ItemStack projectile = player.getProjectile(weapon);
        // No hint while Formula Shooting handles the load or for unsupported ammunition.
        if (projectile.isEmpty()
                || FormulaShootingCompat.shouldDeferLoadHint(weapon)
                || FormulaShootingCompat.isFormulaPayload(projectile)
                || !AmmoBehaviors.isSupported(projectile)) {
            current = null;
            return;
        }
        // A result of -1 means no inventory slot was found, so no hint is kept. The record stores
        // the slot's own stack rather than the getProjectile result, so validHint can later check
        // that slot against it.
        int sourceSlot = AmmoSourceTracker.findInventorySlot(player.getInventory(), projectile);
        current = sourceSlot == -1
                ? null
                : new LoadingAmmo(weapon, player.getInventory().getItem(sourceSlot), sourceSlot);
    }

    /** Returns whether the floating hint frame (for ammunition outside hotbar and offhand) was drawn. */
    public static boolean renderHud(final GuiGraphics graphics, final DeltaTracker ignored) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // This call may clear current, so a stale hint disappears within the same frame rather
        // than waiting for the next tick.
        LoadingAmmo hint = validHint(player);
        if (hint == null || minecraft.options.hideGui || minecraft.screen != null) {
            return false;
        }

        int centerX = graphics.guiWidth() / 2;
        int itemY = graphics.guiHeight() - 19;
        if (hint.sourceSlot() >= 0 && hint.sourceSlot() < HOTBAR_SIZE) {
            // Hotbar slots are 20 pixels apart starting 88 left of centre, e.g. slot 0 at centerX
            // - 88 and slot 8 at centerX + 72; the frame is drawn 2 pixels up and left to surround
            // the 16-pixel item.
            int itemX = centerX - 88 + hint.sourceSlot() * 20;
            drawPulsingFrame(graphics, itemX - 2, itemY - 2);
            return false;
        }

        if (hint.sourceSlot() == OFFHAND_SLOT) {
            HumanoidArm offhandArm = player.getMainArm().getOpposite();
            // The offhand slot sits on the side opposite the main arm, at a fixed offset either
            // left or right of centre.
            int itemX = offhandArm == HumanoidArm.LEFT ? centerX - 117 : centerX + 101;
            drawPulsingFrame(graphics, itemX - 2, itemY - 2);
            return false;
        }

        int frameX = centerX - 10;
        int frameY = graphics.guiHeight() - FLOATING_HINT_Y_OFFSET;
        // Inner 16x16 dark translucent backing, drawn first so the item and the frame render on
        // top of it.
        graphics.fill(frameX + 2, frameY + 2, frameX + 18, frameY + 18, 0x74000000);
        graphics.renderItem(hint.projectile(), frameX + 2, frameY + 2);
        graphics.renderItemDecorations(minecraft.font, hint.projectile(), frameX + 2, frameY + 2);
        drawPulsingFrame(graphics, frameX, frameY);
        return true;
    }

    public static void renderContainerForeground(final ContainerScreenEvent.Render.Foreground event) {
        Player player = Minecraft.getInstance().player;
        LoadingAmmo hint = validHint(player);
        if (hint == null) {
            return;
        }
        AbstractContainerScreen<?> screen = event.getContainerScreen();
        Inventory inventory = player.getInventory();
        for (Slot slot : screen.getMenu().slots) {
            // Only active slots backed by the player's own inventory with the same slot index
            // qualify, so container slots that happen to share the index are ignored; the first
            // match is framed and the loop stops.
            if (slot.isActive() && slot.container == inventory && slot.getSlotIndex() == hint.sourceSlot()) {
                drawPulsingFrame(event.getGuiGraphics(), slot.x - 2, slot.y - 2);
                return;
            }
        }
    }

    private static void drawPulsingFrame(final GuiGraphics graphics, final int x, final int y) {
        // Phase sweeps 0..2π every 2400 ms, so alpha runs from 0.30 to 0.40, e.g. 0.40 at 600 ms
        // and 0.30 at 1800 ms.
        float phase = (Util.getMillis() % 2400L) / 2400.0F * ((float) Math.PI * 2.0F);
        float alpha = 0.30F + 0.10F * (0.5F + 0.5F * (float) Math.sin(phase));
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION_SPRITE, x, y, SMALL_FRAME_SIZE, SMALL_FRAME_SIZE, ARGB.white(alpha));
    }

    @Nullable
    private static LoadingAmmo validHint(@Nullable final Player player) {
        LoadingAmmo hint = current;
        // The use-item check compares references, so the hint survives only while the very same
        // ItemStack object stays in use.
        if (player == null || hint == null
                || !player.isUsingItem()
                || player.getUseItem() != hint.weapon()
                || !AmmoSourceTracker.stillMatches(
                player.getInventory(), hint.sourceSlot(), hint.projectile())) {
            current = null;
            return null;
        }
        return hint;
    }
}
