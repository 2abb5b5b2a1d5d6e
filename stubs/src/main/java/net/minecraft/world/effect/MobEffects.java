// Stand-in for Minecraft's MobEffects: the effects the mod names, registered in MOB_EFFECT.
package net.minecraft.world.effect;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    /**
     * Effects registered with only a category and colour do nothing in this stub. In Minecraft,
     * speed, slowness, haste, strength, weakness and jump boost change entity attributes.
     */
    public static final Holder<MobEffect> SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> HASTE = register("haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> STRENGTH = register("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", new MobEffect(MobEffectCategory.HARMFUL, 0xA9656A) {
        @Override
        public boolean isInstantenous() { return true; }

        @Override
        public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) { return remainingDuration >= 1; }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // This stub hurts undead mobs as well, unlike Minecraft, where instant damage heals
            // them and the instant-effect path below inverts the same way.
            entity.hurtServer(level, entity.damageSources().magic(), 6 << amplifier);
            return true;
        }

        @Override
        public void applyInstantenousEffect(ServerLevel level, @Nullable Entity source, @Nullable Entity indirectSource,
                LivingEntity entity, int amplifier, double health) {
            int damage = (int) (health * (6 << amplifier) + 0.5);
            entity.hurtServer(level, source == null ? entity.damageSources().magic()
                    : entity.damageSources().indirectMagic(source, indirectSource), damage);
        }
    });
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || remainingDuration % interval == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
            return true;
        }
    });
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval <= 0 || remainingDuration % interval == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0F) entity.hurtServer(level, entity.damageSources().magic(), 1.0F);
            return true;
        }
    });
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL, 0xCEFFFF);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final Holder<MobEffect> DARKNESS = register("darkness", MobEffectCategory.HARMFUL, 0x292721);

    private MobEffects() {}

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return register(name, new MobEffect(category, color));
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }
}
