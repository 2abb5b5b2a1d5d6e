// Stand-in for Minecraft's ThrownLingeringPotion: leaves a shrinking effect cloud where it breaks.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownLingeringPotion extends AbstractThrownPotion {
    public ThrownLingeringPotion(EntityType<? extends ThrownLingeringPotion> type, Level level) { super(type, level); }
    public ThrownLingeringPotion(Level level, LivingEntity owner, ItemStack stack) { super(EntityType.LINGERING_POTION, level, owner, stack); }
    public ThrownLingeringPotion(Level level, double x, double y, double z, ItemStack stack) { super(EntityType.LINGERING_POTION, level, x, y, z, stack); }

    @Override protected Item getDefaultItem() { return Items.LINGERING_POTION; }

    @Override
    protected void onHitAsPotion(ServerLevel level, PotionContents contents, HitResult hit) {
        // Minecraft also gives the cloud a 10-tick start delay and shrinks it by 0.5 per entity
        // affected; this stub sets neither.
        AreaEffectCloud cloud = new AreaEffectCloud(level, getX(), getY(), getZ());
        if (getOwner() instanceof LivingEntity owner) cloud.setOwner(owner);
        cloud.setRadius(3.0F);
        cloud.setDuration(600);
        cloud.setRadiusPerTick(-cloud.getRadius() / cloud.getDuration());
        cloud.setPotionDurationScale(0.25F);
        contents.forEachEffect(cloud::addEffect, 1.0F);
        level.addFreshEntity(cloud);
    }
}
