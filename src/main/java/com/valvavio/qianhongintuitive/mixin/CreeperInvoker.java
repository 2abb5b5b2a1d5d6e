/*
 * Exposes the creeper's private explosion routine so it can be triggered directly.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Creeper.class)
public interface CreeperInvoker {
    @Invoker("explodeCreeper")
    void qianhong$invokeExplodeCreeper();
}
