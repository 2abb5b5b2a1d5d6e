// Stand-in for Minecraft's ExperienceBottleItem: a bottle o' enchanting that launches as a thrown bottle.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceBottleItem extends Item implements ProjectileItem {
    public ExperienceBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public Projectile asProjectile(Level level, Vec3 pos, ItemStack stack, Direction direction) {
        return new ThrownExperienceBottle(level, pos.x, pos.y, pos.z, stack);
    }
}
