// Stand-in for Minecraft's ThrownExperienceBottle: bursts into 3-11 experience on impact.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.HitResult;

/**
 * This stub has only the position constructor, unlike the real class, which can also be built from
 * a throwing LivingEntity.
 */
public class ThrownExperienceBottle extends ThrowableItemProjectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) { super(type, level); }
    public ThrownExperienceBottle(Level level, double x, double y, double z, ItemStack stack) { super(EntityType.EXPERIENCE_BOTTLE, x, y, z, level, stack); }

    @Override protected Item getDefaultItem() { return Items.EXPERIENCE_BOTTLE; }
    @Override protected double getDefaultGravity() { return 0.07; }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level() instanceof ServerLevel level) {
            level.levelEvent(LevelEvent.PARTICLES_SPELL_POTION_SPLASH, blockPosition(), new PotionContents(Potions.WATER).getColor());
            ExperienceOrb.award(level, position(), 3 + random.nextInt(5) + random.nextInt(5));
            discard();
        }
    }
}
