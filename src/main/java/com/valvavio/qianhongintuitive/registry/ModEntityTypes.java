/*
 * Registers the mod's single entity type, intuitive_projectile, through a DeferredRegister for the
 * entity type registry under the mod's namespace. The builder runs inside the supplier, so the
 * type is created only when the register fires.
 */
package com.valvavio.qianhongintuitive.registry;

import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "qianhong_intuitive_shooting");

    /**
     * The hitbox is a 0.25 by 0.25 block cube, and the entity is tracked to clients within 12
     * chunks. An update interval of 1 sends its state every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IntuitiveProjectile>> INTUITIVE_PROJECTILE =
        ENTITY_TYPES.register("intuitive_projectile", () -> EntityType.Builder.<IntuitiveProjectile>of(
                IntuitiveProjectile::new,
                MobCategory.MISC
            )
            .sized(0.25F, 0.25F)
            .clientTrackingRange(12)
            .updateInterval(1)
            .build(ResourceKey.create(
                Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", "intuitive_projectile")
            )));

    private ModEntityTypes() {
    }
}
