// Stand-in for Minecraft's ProjectileItem: an item that can make its own projectile entity.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public interface ProjectileItem {
    Projectile asProjectile(Level level, Vec3 pos, ItemStack stack, Direction direction);
}
