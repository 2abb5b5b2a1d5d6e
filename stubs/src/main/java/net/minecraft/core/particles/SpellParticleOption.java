// Stand-in for Minecraft's SpellParticleOption: a spell particle with colour and power.
package net.minecraft.core.particles;

/**
 * Unlike Minecraft's, no codec or stream codec exists for these options.
 */
public class SpellParticleOption implements ParticleOptions {
    private final ParticleType<SpellParticleOption> type;
    private final int color;
    private final float power;

    private SpellParticleOption(ParticleType<SpellParticleOption> type, int color, float power) {
        this.type = type;
        this.color = color;
        this.power = power;
    }

    public static SpellParticleOption create(ParticleType<SpellParticleOption> type, int rgb, float power) {
        return new SpellParticleOption(type, rgb, power);
    }

    public int getColor() { return color; }
    public float getPower() { return power; }

    @Override
    public ParticleType<SpellParticleOption> getType() { return type; }
}
