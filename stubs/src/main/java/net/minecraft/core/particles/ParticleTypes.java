// Stand-in for Minecraft's ParticleTypes: the particle types the mod names, registered under their vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType DRIPPING_LAVA = simple("dripping_lava");
    public static final SimpleParticleType ENCHANT = simple("enchant");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType FALLING_WATER = simple("falling_water");
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType GLOW = simple("glow");
    public static final SimpleParticleType GUST = simple("gust");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType ITEM_SLIME = simple("item_slime");
    public static final SimpleParticleType ITEM_SNOWBALL = simple("item_snowball");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    public static final SimpleParticleType SMALL_GUST = simple("small_gust");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType WITCH = simple("witch");
    public static final ParticleType<BlockParticleOption> BLOCK = register("block");
    public static final ParticleType<ItemParticleOption> ITEM = register("item");
    public static final ParticleType<DustParticleOptions> DUST = register("dust");
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = register("entity_effect");
    public static final ParticleType<SpellParticleOption> EFFECT = register("effect");
    public static final ParticleType<PowerParticleOption> DRAGON_BREATH = register("dragon_breath");

    private ParticleTypes() {}

    private static SimpleParticleType simple(String id) {
        // Minecraft's simple types also carry an override-limiter flag, which this stub's
        // SimpleParticleType has no room for.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType());
    }

    private static <T extends ParticleOptions> ParticleType<T> register(String id) {
        // Minecraft gives each such type a codec and stream codec for its options; this stub's
        // types carry neither, so these options have no encoding.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new ParticleType<T>());
    }
}
