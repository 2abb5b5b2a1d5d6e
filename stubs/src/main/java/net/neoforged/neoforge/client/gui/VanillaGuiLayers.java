// Stand-in for NeoForge's VanillaGuiLayers: the ids of the vanilla HUD layers the mod names.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");

    private VanillaGuiLayers() {}
}
