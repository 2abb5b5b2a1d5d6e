/*
 * Emits dissolve particles on the server when a magic projectile is destroyed. A carrier counts as
 * magic by the item it carries, and any other entity counts by IntangibleEntityPayloads.
 */
package com.valvavio.qianhongintuitive.entity;

import com.valvavio.qianhongintuitive.ammo.IntangibleEntityPayloads;
import com.valvavio.qianhongintuitive.ammo.MagicProjectileAmmunition;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public final class MagicProjectileLifecycle {
    private MagicProjectileLifecycle() {
    }

    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        Entity.RemovalReason reason = entity.getRemovalReason();
        // A null reason, or one that does not destroy (chunk unload, dimension change), leaves
        // without particles, so the effect only plays on real removal.
        if (event.getLevel().isClientSide() || reason == null || !reason.shouldDestroy()) {
            return;
        }
        // Carriers are judged only by their item, and a non-magic carrier skips the else branch.
        if (entity instanceof IntuitiveProjectile carrier && MagicProjectileAmmunition.isMagic(carrier.getItem())) {
            MagicProjectileAmmunition.emitDissolveParticles(carrier);
        } else if (IntangibleEntityPayloads.isMagic(entity)) {
            MagicProjectileAmmunition.emitDissolveParticles(entity);
        }
    }
}
