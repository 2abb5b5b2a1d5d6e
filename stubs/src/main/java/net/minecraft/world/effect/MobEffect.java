// Stand-in for Minecraft's MobEffect: a status effect kind; subclasses in MobEffects do the per-tick or instant work.
package net.minecraft.world.effect;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isInstantenous() { return false; }

    /** Called by MobEffectInstance.tick when shouldApplyEffectTickThisTick says so; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }

    public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) { return false; }

    public void applyInstantenousEffect(ServerLevel level, @Nullable Entity source, @Nullable Entity indirectSource,
            LivingEntity entity, int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }
}
