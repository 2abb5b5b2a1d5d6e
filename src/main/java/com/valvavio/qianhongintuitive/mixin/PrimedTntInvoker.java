/*
 * Lets other code make a primed TNT entity run its own protected explode method directly.
 */
package com.valvavio.qianhongintuitive.mixin;

import net.minecraft.world.entity.item.PrimedTnt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(PrimedTnt.class)
public interface PrimedTntInvoker {
    @Invoker("explode")
    void qianhong$invokeExplode();
}
