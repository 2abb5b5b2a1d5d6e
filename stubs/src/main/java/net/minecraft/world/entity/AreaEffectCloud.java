// Stand-in for Minecraft's AreaEffectCloud: a flat cloud whose radius changes each tick and whose effects reach living entities inside it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    @Nullable private ParticleOptions particle;
    @Nullable private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private final int waitTime = 20;
    private int reapplicationDelay = 20;
    private float potionDurationScale = 1.0F;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    @Override protected EntityDimensions getDefaultDimensions() { return EntityDimensions.scalable(radius * 2.0F, 0.5F); }
    public float getRadius() { return radius; }
    public void setRadius(float radius) {
        // The radius is stored unclamped in this stub; Minecraft clamps it to between 0 and 32.
        this.radius = radius;
        refreshDimensions();
    }
    public float getRadiusPerTick() { return radiusPerTick; }
    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setPotionDurationScale(float scale) { potionDurationScale = scale; }
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }
    public void setCustomParticle(@Nullable ParticleOptions particle) { this.particle = particle; }
    public ParticleOptions getParticle() { return particle != null ? particle : ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, -1); }
    public void setOwner(@Nullable LivingEntity owner) { this.owner = owner; }
    @Nullable public LivingEntity getOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        if (radiusPerTick != 0.0F) {
            setRadius(radius + radiusPerTick);
            if (radius < 0.5F) {
                discard();
                return;
            }
        }
        if (tickCount % 5 != 0) return;
        victims.values().removeIf(until -> tickCount >= until);
        // This stub affects every living entity in range. Minecraft skips entities that cannot be
        // affected by potions or by a given effect. It also shrinks the cloud's radius and
        // duration on each use when radiusOnUse or durationOnUse is set.
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
            double dx = living.getX() - getX(), dz = living.getZ() - getZ();
            if (victims.containsKey(living) || dx * dx + dz * dz > radius * radius) continue;
            victims.put(living, tickCount + reapplicationDelay);
            for (MobEffectInstance effect : effects) {
                if (effect.getEffect().value().isInstantenous()) {
                    effect.getEffect().value().applyInstantenousEffect(level, this, owner, living, effect.getAmplifier(), 0.5);
                } else {
                    living.addEffect(new MobEffectInstance(effect.getEffect(), (int) (effect.getDuration() * potionDurationScale), effect.getAmplifier(), effect.isAmbient(), effect.isVisible()), this);
                }
            }
        }
    }
}
