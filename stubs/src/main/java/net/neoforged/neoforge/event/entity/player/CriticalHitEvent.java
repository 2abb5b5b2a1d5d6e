// Stand-in for NeoForge's CriticalHitEvent: lets listeners decide whether a player's hit is critical and by how much.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Final fields and no setters, so listeners can't change the hit here, unlike NeoForge's
 * setCriticalHit and setDamageMultiplier.
 */
public class CriticalHitEvent extends Event {
    private final Player player;
    private final Entity target;
    private final float damageMultiplier;
    private final boolean criticalHit;

    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean criticalHit) {
        this.player = player;
        this.target = target;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public Player getEntity() {
        return player;
    }

    public boolean isCriticalHit() {
        return criticalHit;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }
}
