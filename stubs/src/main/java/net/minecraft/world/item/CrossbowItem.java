// Stand-in for Minecraft's CrossbowItem: charging (use, releaseUsing, tryLoadProjectiles) and firing the stored loads.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import org.joml.Vector3f;

public class CrossbowItem extends ProjectileWeaponItem {
    private static final float MAX_CHARGE_DURATION = 1.25F;
    private static final float ARROW_POWER = 3.15F;
    private static final float FIREWORK_POWER = 1.6F;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return ARROW_OR_FIREWORK;
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    // A charged crossbow fires; otherwise charging starts when the player has ammunition.
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (charged != null && !charged.isEmpty()) {
            performShooting(level, player, hand, stack, getShootingPower(charged), 1.0F, null);
            return InteractionResult.CONSUME;
        }
        if (!player.getProjectile(stack).isEmpty()) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.FAIL;
    }

    private static float getShootingPower(ChargedProjectiles charged) {
        return charged.contains(Items.FIREWORK_ROCKET) ? FIREWORK_POWER : ARROW_POWER;
    }

    // Loads once the draw was held for the full charge time.
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft, stack, entity);
        // Minecraft also plays the crossbow loading-end sound on a successful load; this stub
        // plays none.
        return power >= 1.0F && !isCharged(stack) && tryLoadProjectiles(entity, stack);
    }

    private static boolean tryLoadProjectiles(LivingEntity shooter, ItemStack crossbow) {
        List<ItemStack> loads = draw(crossbow, shooter.getProjectile(crossbow), shooter);
        if (loads.isEmpty()) return false;
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(loads));
        return true;
    }

    public static boolean isCharged(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty();
    }

    // Aims at the target, or turns the view vector by the angle around the up vector, then shoots and sounds.
    @Override
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy,
                                   float angle, @Nullable LivingEntity target) {
        Vector3f direction;
        if (target != null) {
            double dx = target.getX() - shooter.getX();
            double dz = target.getZ() - shooter.getZ();
            double dy = target.getY(0.3333333333333333) - projectile.getY() + Math.sqrt(dx * dx + dz * dz) * 0.2F;
            direction = getProjectileShotVector(shooter, new Vec3(dx, dy, dz), angle);
        } else {
            Vec3 up = shooter.getUpVector(1.0F);
            Vec3 view = shooter.getViewVector(1.0F);
            direction = new Vector3f((float) view.x, (float) view.y, (float) view.z)
                    .rotateAxis(angle * (float) (Math.PI / 180.0), (float) up.x, (float) up.y, (float) up.z);
        }
        projectile.shoot(direction.x(), direction.y(), direction.z(), velocity, inaccuracy);
        shooter.level().playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(), SoundEvents.CROSSBOW_SHOOT,
                shooter.getSoundSource(), 1.0F, getShotPitch(shooter.getRandom(), index));
    }

    private static Vector3f getProjectileShotVector(LivingEntity shooter, Vec3 distance, float angle) {
        Vector3f forward = new Vector3f((float) distance.x, (float) distance.y, (float) distance.z).normalize();
        Vector3f side = new Vector3f(forward).cross(0.0F, 1.0F, 0.0F);
        if (side.lengthSquared() <= 1.0E-7) {
            Vec3 up = shooter.getUpVector(1.0F);
            side = new Vector3f(forward).cross((float) up.x, (float) up.y, (float) up.z);
        }
        Vector3f axis = new Vector3f(forward).rotateAxis((float) (Math.PI / 2), side.x, side.y, side.z);
        return new Vector3f(forward).rotateAxis(angle * (float) (Math.PI / 180.0), axis.x, axis.y, axis.z);
    }

    // Fireworks leave from the eyes as rockets; everything else goes through the arrow path.
    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        if (ammo.is(Items.FIREWORK_ROCKET)) {
            return new FireworkRocketEntity(level, ammo, shooter, shooter.getX(), shooter.getEyeY() - 0.15F, shooter.getZ(), true);
        }
        Projectile projectile = super.createProjectile(level, shooter, weapon, ammo, critical);
        if (projectile instanceof AbstractArrow arrow) arrow.setSoundEvent(SoundEvents.CROSSBOW_HIT);
        return projectile;
    }

    @Override
    protected int getDurabilityUse(ItemStack ammo) {
        return ammo.is(Items.FIREWORK_ROCKET) ? 3 : 1;
    }

    // Clears the charge, then shoots every stored load.
    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, float velocity,
                                float inaccuracy, @Nullable LivingEntity target) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (shooter instanceof Player player && EventHooks.onArrowLoose(weapon, shooter.level(), player, 1, true) < 0) return;
        ChargedProjectiles charged = weapon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (charged == null || charged.isEmpty()) return;
        shoot(serverLevel, shooter, hand, weapon, charged.getItems(), velocity, inaccuracy, shooter instanceof Player, target);
        if (shooter instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.SHOT_CROSSBOW.trigger(serverPlayer, weapon);
            serverPlayer.awardStat(Stats.ITEM_USED.get(weapon.getItem()));
        }
    }

    private static float getShotPitch(RandomSource random, int index) {
        if (index == 0) return 1.0F;
        float base = (index & 1) == 1 ? 0.63F : 0.43F;
        return 1.0F / (random.nextFloat() * 0.5F + 1.8F) + base;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Minecraft's use duration is the charge time plus 3 ticks (28 with no enchantments); this
        // stub returns a fixed 72000.
        return 72000;
    }

    public static int getChargeDuration(ItemStack stack, LivingEntity shooter) {
        // Minecraft lets enchantments such as Quick Charge shorten the 1.25 seconds; this stub
        // ignores both arguments and always gives 25 ticks (1.25 × 20).
        return Mth.floor(MAX_CHARGE_DURATION * 20.0F);
    }

    private static float getPowerForTime(int ticksUsed, ItemStack stack, LivingEntity shooter) {
        return Math.min(1.0F, (float) ticksUsed / getChargeDuration(stack, shooter));
    }
}
