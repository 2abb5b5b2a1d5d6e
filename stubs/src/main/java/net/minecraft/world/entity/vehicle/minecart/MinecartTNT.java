// Stand-in for Minecraft's MinecartTNT: a cart carrying TNT that explodes harder the faster it went.
package net.minecraft.world.entity.vehicle.minecart;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class MinecartTNT extends AbstractMinecart {
    public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) { super(type, level); }

    @Override protected Item getDropItem() { return Items.TNT_MINECART; }

    // Broken by an explosion or while rolling, the TNT goes off at once (no fuse here; removed first, so two carts
    // cannot set each other off forever) instead of dropping the cart.
    @Override
    protected void destroy(ServerLevel level, DamageSource source) {
        double speedSquared = getDeltaMovement().x * getDeltaMovement().x + getDeltaMovement().z * getDeltaMovement().z;
        if (!source.is(DamageTypeTags.IS_EXPLOSION) && speedSquared < 0.01) {
            super.destroy(level, source);
            return;
        }
        discard();
        explode(source, speedSquared);
    }

    // Power 4 plus up to 1.5 times the speed (speed capped at 5).
    private void explode(@Nullable DamageSource source, double velocitySquared) {
        if (level() instanceof ServerLevel level) {
            double speed = Math.min(Math.sqrt(velocitySquared), 5.0);
            level.explode(this, source, null, getX(), getY(), getZ(), (float) (4.0 + random.nextDouble() * 1.5 * speed), false, Level.ExplosionInteraction.TNT);
            discard();
        }
    }
}
