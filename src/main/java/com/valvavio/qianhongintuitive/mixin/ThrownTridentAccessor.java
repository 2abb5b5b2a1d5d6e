/*
 * Gives other code write access to a thrown trident's dealtDamage field, which it cannot set
 * through the trident's public methods.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.world.entity.projectile.arrow.ThrownTrident;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ThrownTrident.class)
public interface ThrownTridentAccessor {
    @Accessor("dealtDamage")
    void qianhong$setDealtDamage(boolean dealtDamage);
}
