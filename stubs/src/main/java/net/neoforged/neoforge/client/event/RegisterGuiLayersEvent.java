// Stand-in for NeoForge's RegisterGuiLayersEvent: mods place their HUD layers among the vanilla ones (in Gui's layer list).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int below = -1;
        for (int i = 0; i < Gui.LAYERS.size(); i++) {
            if (Gui.LAYERS.get(i).id().equals(id)) throw new IllegalStateException("GUI layer " + id + " registered twice");
            if (Gui.LAYERS.get(i).id().equals(other)) below = i;
        }
        if (below < 0) throw new IllegalArgumentException("no GUI layer " + other);
        Gui.LAYERS.add(below + 1, new Gui.Layer(id, layer));
    }
}
