/*
 * Exposes private conduit state and static helpers so conduit effects can be driven from outside
 * the block entity. The accessors read the list of frame blocks and set the active and hunting
 * flags, while the invokers run the shape check, target search and effect application against a
 * supplied block list.
 */
package com.valvavio.qianhongintuitive.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ConduitBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ConduitBlockEntity.class)
public interface ConduitBlockEntityAccessor {
    /**
     * Returns the entity's own list object, which updateShape fills.
     */
    @Accessor("effectBlocks")
    List<BlockPos> qianhong_intuitive_shooting$getEffectBlocks();

    @Accessor("isActive")
    void qianhong_intuitive_shooting$setActive(boolean active);

    @Accessor("isHunting")
    void qianhong_intuitive_shooting$setHunting(boolean hunting);

    /**
     * The AssertionError bodies are replaced when the mixin is applied; they are reached only if
     * it was not.
     */
    @Invoker("updateShape")
    static boolean qianhong_intuitive_shooting$invokeUpdateShape(
            Level level,
            BlockPos pos,
            List<BlockPos> blocks
    ) {
        throw new AssertionError("Mixin invoker was not applied");
    }

    @Invoker("updateHunting")
    static void qianhong_intuitive_shooting$invokeUpdateHunting(
            ConduitBlockEntity conduit,
            List<BlockPos> blocks
    ) {
        throw new AssertionError("Mixin invoker was not applied");
    }

    @Invoker("applyEffects")
    static void qianhong_intuitive_shooting$invokeApplyEffects(
            Level level,
            BlockPos pos,
            List<BlockPos> blocks
    ) {
        throw new AssertionError("Mixin invoker was not applied");
    }
}
