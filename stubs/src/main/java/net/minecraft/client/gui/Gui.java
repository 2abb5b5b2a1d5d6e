// Stand-in for Minecraft's Gui: the in-game HUD, drawn layer by layer (NeoForge's layer list, vanilla's hotbar first).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    /**
     * Only the hotbar layer exists here, where Minecraft's HUD draws many layers. The hotbar below
     * also skips vanilla's selected-slot frame and offhand slot.
     */
    public static final List<Layer> LAYERS = new ArrayList<>(List.of(new Layer(VanillaGuiLayers.HOTBAR, Gui::renderHotbar)));
    private static final Identifier HOTBAR_SPRITE = Identifier.withDefaultNamespace("hud/hotbar");

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (Layer layer : LAYERS) layer.layer().render(graphics, deltaTracker);
    }

    // The bar, then hotbar slot n's item at (width / 2 - 88 + 20n, height - 19).
    private static void renderHotbar(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        int center = graphics.guiWidth() / 2;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SPRITE, center - 91, graphics.guiHeight() - 22, 182, 22, -1);
        for (int slot = 0; slot < 9; slot++) {
            int x = center - 88 + slot * 20;
            graphics.renderItem(player.getInventory().getItem(slot), x, graphics.guiHeight() - 19);
            graphics.renderItemDecorations(minecraft.font, player.getInventory().getItem(slot), x, graphics.guiHeight() - 19);
        }
    }

    public record Layer(Identifier id, GuiLayer layer) {
    }
}
