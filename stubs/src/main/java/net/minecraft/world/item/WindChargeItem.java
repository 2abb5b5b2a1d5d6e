// Stand-in for Minecraft's WindChargeItem: a wind charge that launches as a wind charge entity.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindChargeItem extends Item implements ProjectileItem {
    public WindChargeItem(Properties properties) {
        super(properties);
    }

    // Flies along the direction.
    @Override
    public Projectile asProjectile(Level level, Vec3 pos, ItemStack stack, Direction direction) {
        return new WindCharge(level, pos.x, pos.y, pos.z, new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ()));
    }
}
