// Stand-in for Minecraft's DamageTypes: the damage type keys used, registered in the shared DAMAGE_TYPE registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic", 0.0F);
    public static final ResourceKey<DamageType> THROWN = register("thrown", "thrown", 0.1F);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player", 0.1F);
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point", "badRespawnPoint", 0.1F);
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> FALLING_ANVIL = register("falling_anvil", "anvil", 0.1F);

    private DamageTypes() {}

    /**
     * This stub puts each type into RegistryAccess.BUILTIN when the class loads. In Minecraft,
     * DamageTypes holds keys only, and the types come from data packs.
     */
    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        Registry<DamageType> registry = RegistryAccess.BUILTIN.lookupOrThrow(Registries.DAMAGE_TYPE);
        Registry.register(registry, key, new DamageType(msgId, exhaustion));
        return key;
    }
}
