// Stand-in for Minecraft's ThrownSplashPotion: its effects reach living entities within 4 blocks, weaker with distance.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownSplashPotion extends AbstractThrownPotion {
    public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) { super(type, level); }
    public ThrownSplashPotion(Level level, LivingEntity owner, ItemStack stack) { super(EntityType.SPLASH_POTION, level, owner, stack); }
    public ThrownSplashPotion(Level level, double x, double y, double z, ItemStack stack) { super(EntityType.SPLASH_POTION, level, x, y, z, stack); }

    @Override protected Item getDefaultItem() { return Items.SPLASH_POTION; }

    @Override
    protected void onHitAsPotion(ServerLevel level, PotionContents contents, HitResult hit) {
        // Minecraft skips entities whose isAffectedByPotions is false, such as armor stands; this
        // stub applies effects to every living entity in range.
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0))) {
            double distanceSqr = distanceToSqr(living);
            if (distanceSqr >= 16.0) continue;
            double proximity = hit instanceof EntityHitResult entityHit && entityHit.getEntity() == living ? 1.0 : 1.0 - Math.sqrt(distanceSqr) / 4.0;
            contents.forEachEffect(effect -> {
                if (effect.getEffect().value().isInstantenous()) {
                    effect.getEffect().value().applyInstantenousEffect(level, this, getOwner(), living, effect.getAmplifier(), proximity);
                } else {
                    int duration = (int) (proximity * effect.getDuration() + 0.5);
                    if (duration > 20) living.addEffect(new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier(), effect.isAmbient(), effect.isVisible()), this);
                }
            }, 1.0F);
        }
    }
}
