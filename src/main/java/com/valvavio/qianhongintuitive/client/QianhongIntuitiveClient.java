/*
 * Client-only setup that connects the mod's projectile renderer, an ammo-hint HUD layer and two
 * AmmoLoadHint hooks to NeoForge. The renderer and the GUI layer are registered through the mod
 * bus passed to the constructor. Per-tick updates and drawing in the container foreground go
 * through the global game bus. AmmoLoadHint is updated once per client tick and then drawn in two
 * places: on the HUD and over container screens.
 */
package com.valvavio.qianhongintuitive.client;

import com.valvavio.qianhongintuitive.registry.ModEntityTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "qianhong_intuitive_shooting", dist = Dist.CLIENT)
public final class QianhongIntuitiveClient {
    private static final Identifier AMMO_HINT = Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", "ammo_hint");

    public QianhongIntuitiveClient(IEventBus modBus) {
        modBus.addListener(this::registerEntityRenderers);
        modBus.addListener(this::registerGuiLayers);
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
        NeoForge.EVENT_BUS.addListener(this::onContainerForeground);
    }

    private void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntityTypes.INTUITIVE_PROJECTILE.get(), IntuitiveProjectileRenderer::new);
    }

    private void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Registering above the hotbar layer makes the hint draw on top of the hotbar instead of
        // beneath it.
        event.registerAbove(VanillaGuiLayers.HOTBAR, AMMO_HINT, AmmoLoadHint::renderHud);
    }

    /**
     * The Post phase runs once per client tick, after that tick's own processing.
     */
    private void onClientTick(ClientTickEvent.Post event) {
        AmmoLoadHint.tick(Minecraft.getInstance());
    }

    private void onContainerForeground(ContainerScreenEvent.Render.Foreground event) {
        AmmoLoadHint.renderContainerForeground(event);
    }
}
