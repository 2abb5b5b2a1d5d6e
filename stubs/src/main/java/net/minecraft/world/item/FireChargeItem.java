// Stand-in for Minecraft's FireChargeItem: a fire charge that launches as a small fireball.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireChargeItem extends Item implements ProjectileItem {
    public FireChargeItem(Properties properties) {
        super(properties);
    }

    // Flies along the direction with a small random deviation.
    @Override
    public Projectile asProjectile(Level level, Vec3 pos, ItemStack stack, Direction direction) {
        RandomSource random = level.getRandom();
        Vec3 motion = new Vec3(random.triangle(direction.getStepX(), 0.11485), random.triangle(direction.getStepY(), 0.11485),
                random.triangle(direction.getStepZ(), 0.11485));
        SmallFireball fireball = new SmallFireball(level, pos.x, pos.y, pos.z, motion.normalize());
        fireball.setItem(stack);
        return fireball;
    }
}
