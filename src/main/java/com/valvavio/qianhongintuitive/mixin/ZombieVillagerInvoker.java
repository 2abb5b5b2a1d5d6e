/*
 * Lets other code start a zombie villager's conversion, passing a converting player's UUID, which
 * may be null, and a conversion time.
 */
package com.valvavio.qianhongintuitive.mixin;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ZombieVillager.class)
public interface ZombieVillagerInvoker {
    @Invoker("startConverting")
    void qianhong$startConverting(@Nullable UUID conversionPlayerId, int conversionTime);
}
