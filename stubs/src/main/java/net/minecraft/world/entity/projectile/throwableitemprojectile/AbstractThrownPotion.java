// Stand-in for Minecraft's AbstractThrownPotion: a thrown potion that applies its contents where it breaks.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractThrownPotion extends ThrowableItemProjectile {
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level) { super(type, level); }
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level, double x, double y, double z, ItemStack stack) { super(type, x, y, z, level, stack); }
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level, LivingEntity owner, ItemStack stack) { super(type, owner, level, stack); }

    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level() instanceof ServerLevel level) {
            PotionContents contents = getItem().getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
            // Here every potion, water included, goes to onHitAsPotion, unlike the real class,
            // which handles water apart, dousing fire and hurting water-sensitive mobs.
            onHitAsPotion(level, contents, hit);
            level.levelEvent(LevelEvent.PARTICLES_SPELL_POTION_SPLASH, blockPosition(), contents.getColor());
            discard();
        }
    }

    protected abstract void onHitAsPotion(ServerLevel level, PotionContents contents, HitResult hit);

    @Override protected abstract Item getDefaultItem();
}
