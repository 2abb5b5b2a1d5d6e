// Stand-in for Minecraft's FishingHook: a bobber that is its player's line (player.fishing) and ends when the player lets go of the rod.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FishingHook extends Projectile {
    /**
     * luck and lureSpeed are stored but never read here, whereas Minecraft uses them for catch
     * luck and bite timing.
     */
    private final int luck;
    private final int lureSpeed;
    @Nullable private Entity hookedIn;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { this(type, level, 0, 0); }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
    }

    // Cast from the player's eyes along the look direction.
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        float xRot = player.getXRot(), yRot = player.getYRot();
        float cosY = Mth.cos(-yRot * Mth.DEG_TO_RAD - (float) Math.PI), sinY = Mth.sin(-yRot * Mth.DEG_TO_RAD - (float) Math.PI);
        float cosX = -Mth.cos(-xRot * Mth.DEG_TO_RAD), sinX = Mth.sin(-xRot * Mth.DEG_TO_RAD);
        snapTo(player.getX() - sinY * 0.3, player.getEyeY(), player.getZ() - cosY * 0.3, yRot, xRot);
        Vec3 movement = new Vec3(-sinY, Mth.clamp(-(sinX / cosX), -5.0F, 5.0F), -cosY);
        double length = movement.length();
        setDeltaMovement(movement.multiply(0.6 / length + random.triangle(0.5, 0.0103365), 0.6 / length + random.triangle(0.5, 0.0103365), 0.6 / length + random.triangle(0.5, 0.0103365)));
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        updateOwnerInfo(this);
    }

    private void updateOwnerInfo(@Nullable FishingHook hook) {
        Player player = getPlayerOwner();
        if (player != null) player.fishing = hook;
    }

    @Nullable public Player getPlayerOwner() { return getOwner() instanceof Player player ? player : null; }
    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        Player player = getPlayerOwner();
        if (player == null || !level().isClientSide() && shouldStopFishing(player)) {
            discard();
            return;
        }
        if (hookedIn != null) {
            if (hookedIn.isRemoved()) hookedIn = null;
            else setPos(hookedIn.getX(), hookedIn.getY(0.8), hookedIn.getZ());
            return;
        }
        // The base filter is used, whereas Minecraft's hook can also hit item entities.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) hitTargetOrDeflectSelf(hit);
        // The hook never floats, bites or despawns after a while on the ground, unlike
        // Minecraft's, which checks fluid each tick.
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        updateRotation();
        setDeltaMovement(getDeltaMovement().scale(0.92));
    }

    private boolean shouldStopFishing(Player player) {
        boolean holdsRod = player.getMainHandItem().is(Items.FISHING_ROD) || player.getOffhandItem().is(Items.FISHING_ROD);
        return player.isRemoved() || !player.isAlive() || !holdsRod || distanceToSqr(player) > 1024.0;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!level().isClientSide()) hookedIn = hit.getEntity();
    }

    @Override
    public void remove(RemovalReason reason) {
        updateOwnerInfo(null);
        super.remove(reason);
    }
}
