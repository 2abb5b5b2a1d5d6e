// Stand-in for Minecraft's GameEvent: vibration events (recorded by the level), registered under their vanilla ids.
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class GameEvent {
    public static final Holder.Reference<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder.Reference<GameEvent> BLOCK_PLACE = register("block_place");
    public static final Holder.Reference<GameEvent> EAT = register("eat");
    public static final Holder.Reference<GameEvent> ENTITY_PLACE = register("entity_place");
    public static final Holder.Reference<GameEvent> FLUID_PICKUP = register("fluid_pickup");
    public static final Holder.Reference<GameEvent> PROJECTILE_LAND = register("projectile_land");
    public static final Holder.Reference<GameEvent> PROJECTILE_SHOOT = register("projectile_shoot");

    private static Holder.Reference<GameEvent> register(String id) {
        // Events carry no notification radius here, while Minecraft's register(String) gives each
        // one a radius of 16.
        return BuiltInRegistries.GAME_EVENT.wrapAsHolder(Registry.register(BuiltInRegistries.GAME_EVENT, id, new GameEvent()));
    }

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity sourceEntity) { return new Context(sourceEntity, null); }

        public static Context of(@Nullable BlockState state) { return new Context(null, state); }

        public static Context of(@Nullable Entity sourceEntity, @Nullable BlockState state) { return new Context(sourceEntity, state); }
    }
}
