// Stand-in for Minecraft's ProjectileUtil: ray casts along a projectile's motion through blocks and entity boxes.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 movement = projectile.getDeltaMovement();
        return getHitResult(projectile.position(), projectile, filter, movement, projectile.level(), computeMargin(projectile), ClipContext.Block.COLLIDER);
    }

    // The first block on the way, replaced by the nearest entity box (inflated by the margin) crossed before it.
    public static HitResult getHitResult(Vec3 from, Entity projectile, Predicate<Entity> filter, Vec3 movement, Level level, float margin, ClipContext.Block block) {
        Vec3 to = from.add(movement);
        // A plain clip is used here, whereas Minecraft also stops the ray at the world border.
        HitResult hit = level.clip(new ClipContext(from, to, block, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        HitResult entityHit = getEntityHitResult(level, projectile, from, to, projectile.getBoundingBox().expandTowards(movement).inflate(1.0), filter, margin);
        return entityHit != null ? entityHit : hit;
    }

    public static float computeMargin(Entity projectile) {
        return Math.max(0.0F, Math.min(0.3F, (projectile.tickCount - 2) / 20.0F));
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, box, filter, 0.3F);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity target = null;
        Vec3 point = null;
        for (Entity entity : level.getEntities(projectile, box, filter)) {
            Optional<Vec3> clip = entity.getBoundingBox().inflate(margin).clip(from, to);
            if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                if (distance < best) {
                    target = entity;
                    point = clip.get();
                    best = distance;
                }
            }
        }
        return target == null ? null : new EntityHitResult(target, point);
    }
}
