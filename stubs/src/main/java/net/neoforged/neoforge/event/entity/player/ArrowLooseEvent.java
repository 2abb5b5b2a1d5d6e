// Stand-in for NeoForge's ArrowLooseEvent: posted when a player releases a bow or crossbow shot; cancelling stops it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ArrowLooseEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final ItemStack bow;
    private final int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, int charge) {
        this.player = player;
        this.bow = bow;
        this.charge = charge;
    }

    public Player getEntity() {
        return player;
    }

    public int getCharge() {
        return charge;
    }
}
