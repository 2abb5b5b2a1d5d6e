// Stand-in for NeoForge's NeoForge class: the game-wide event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLLoader;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = FMLLoader.counting(BusBuilder.builder().build());

    private NeoForge() {
    }
}
