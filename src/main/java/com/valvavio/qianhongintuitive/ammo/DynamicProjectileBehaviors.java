/*
 * Decides how a few ammunition items behave after launch: which stacks it handles (berries,
 * pointed dripstone, shields), how a drawn berry load becomes pellet copies and how those pellets
 * fan into aim directions. It also maps speed to dripstone and shield damage and sorts spawn-egg
 * passengers into flying, breeze, chicken and bouncing riders. The class keeps no state and every
 * method is static. Only expandBerryPellets touches stack markers, through
 * MagicProjectileAmmunition, and only shatterPointedDripstone touches a level. berryShotDirection
 * groups projectile indices in threes, matching the three entries that expandBerryPellets produces
 * per berry.
 */
package com.valvavio.qianhongintuitive.ammo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.Vec3;

/** Pure policy for projectile-type specific behaviour of supported ammunition. */
public final class DynamicProjectileBehaviors {
    /**
     * Each berry becomes this many entries: one centre copy plus two marked copies.
     * berryShotDirection also uses this count to find which cluster an index belongs to.
     */
    public static final int BERRY_PELLET_COUNT = 3;
    public static final double FLYING_PASSENGER_CONTROL_RANGE = 16.0;
    public static final double RELEASED_FLYING_PASSENGER_MOMENTUM = 0.85;
    public static final int RELEASED_MOMENTUM_DECAY_TICKS = 8;
    public static final double RELEASED_MOMENTUM_DECAY_PER_TICK = 0.88;
    public static final int CHICKEN_CONTROL_TICKS = 12;
    public static final double CHICKEN_HORIZONTAL_RETENTION = 0.72;
    public static final double CHICKEN_ASCENT_RETENTION = 0.82;
    public static final double CHICKEN_DESCENT_RETENTION = 0.60;
    public static final int MAX_SLIME_BOUNCES = 12;
    public static final double SLIME_NORMAL_RETENTION = 0.78;
    public static final double MAGMA_CUBE_NORMAL_RETENTION = 0.70;
    public static final double SLIME_TANGENTIAL_RETENTION = 0.86;
    public static final double MIN_SLIME_BOUNCE_SPEED = 0.16;
    public static final double SLIME_BOUNCE_NUDGE = 0.04;

    /**
     * Yaw offsets in degrees for the centre pellet and the two pellets 3.5 degrees to either side.
     * berryShotDirection reads only element [0] of each pair.
     */
    private static final double[][] BERRY_SPREAD_DEGREES = {{0, 0}, {-3.5, 0}, {3.5, 0}};

    private DynamicProjectileBehaviors() {}

    public static boolean isSupported(ItemStack stack) {
        // String and sugar cane are not in this set, even though rendersAsThrownItem accepts them.
        return isBerry(stack) || isPointedDripstone(stack) || isShield(stack);
    }

    public static boolean isBerry(ItemStack stack) {
        return stack.is(Items.SWEET_BERRIES) || stack.is(Items.GLOW_BERRIES);
    }

    public static boolean rendersAsThrownItem(ItemStack stack) {
        // A different set from isSupported: string and sugar cane count here, while dripstone and
        // shields do not.
        return isBerry(stack) || stack.is(Items.STRING) || stack.is(Items.SUGAR_CANE);
    }

    public static boolean isPointedDripstone(ItemStack stack) {
        return stack.is(Items.POINTED_DRIPSTONE);
    }

    public static boolean isShield(ItemStack stack) {
        return stack.is(Items.SHIELD);
    }

    /** Pointed dripstone and shields use no ammo trail; other stacks have no profile here. */
    @Nullable
    public static AmmoTrail trailProfile(ItemStack stack) {
        return isPointedDripstone(stack) || isShield(stack) ? AmmoTrail.NONE : null;
    }

    /** Expand each berry into a cluster of pellets; the extra pellets are marked as magic copies. */
    public static List<ItemStack> expandBerryPellets(List<ItemStack> drawn) {
        // When there is nothing to expand, the same list object is returned, with its stacks and
        // counts untouched.
        if (drawn.isEmpty() || drawn.stream().noneMatch(DynamicProjectileBehaviors::isBerry)) {
            return drawn;
        }

        // The capacity assumes every stack is a berry; each non-berry stack adds only one entry.
        List<ItemStack> pellets = new ArrayList<>(drawn.size() * BERRY_PELLET_COUNT);
        for (ItemStack drawnProjectile : drawn) {
            if (!isBerry(drawnProjectile)) {
                // Non-berry stacks are cut to one item, so a drawn stack of count 5 yields a
                // single entry.
                pellets.add(drawnProjectile.copyWithCount(1));
                continue;
            }
            ItemStack centre = drawnProjectile.copyWithCount(1);
            pellets.add(centre);
            // The centre keeps whatever markers the drawn stack had. Each extra pellet copies the
            // centre and is marked magic, inheriting the centre's source or BERRY_PELLET if it has
            // none. For example, a plain sweet berry gives [berry, berry(BERRY_PELLET),
            // berry(BERRY_PELLET)], and a MULTISHOT berry gives three entries that all carry
            // MULTISHOT.
            for (int index = 1; index < BERRY_PELLET_COUNT; index++) {
                ItemStack pellet = centre.copyWithCount(1);
                MagicProjectileAmmunition.Source parentSource = MagicProjectileAmmunition.source(centre);
                MagicProjectileAmmunition.mark(pellet,
                        parentSource == null ? MagicProjectileAmmunition.Source.BERRY_PELLET : parentSource);
                pellets.add(pellet);
            }
        }
        // Returns an unmodifiable list, unlike the early return above.
        return List.copyOf(pellets);
    }

    /** Fan berry pellets sideways: each cluster gets its own yaw offset plus the per-pellet spread. */
    public static Vec3 berryShotDirection(
            LivingEntity shooter, @Nullable LivingEntity aimedTarget, int projectileIndex) {
        // Worked example: index 4 gives patternIndex 1 (-3.5) and clusterIndex 1 (-10), for -13.5
        // degrees in total. Index 7 gives patternIndex 1 and clusterIndex 2 (+10), for 6.5
        // degrees. floorMod and floorDiv keep negative indices inside the table.
        int patternIndex = Math.floorMod(projectileIndex, BERRY_SPREAD_DEGREES.length);
        int clusterIndex = Math.floorDiv(projectileIndex, BERRY_PELLET_COUNT);
        // Clusters cycle through 0, -10 and +10 degrees, so the fourth berry lines up with the
        // first again.
        double clusterYaw = switch (Math.floorMod(clusterIndex, 3)) {
            case 1 -> -10.0;
            case 2 -> 10.0;
            default -> 0.0;
        };
        return berryShotDirectionAtAngle(
                shooter, aimedTarget, clusterYaw + BERRY_SPREAD_DEGREES[patternIndex][0]);
    }

    /**
     * Builds a unit direction from the shooter toward the target, or along the view vector when
     * there is no target, and then turns it sideways by yawDegrees.
     */
    public static Vec3 berryShotDirectionAtAngle(
            LivingEntity shooter, @Nullable LivingEntity aimedTarget, double yawDegrees) {
        Vec3 forward;
        if (aimedTarget != null) {
            double dx = aimedTarget.getX() - shooter.getX();
            double dz = aimedTarget.getZ() - shooter.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Aims at one third of the target's height from 0.15 below the shooter's eyes, and
            // raises the aim by 0.2 per block of horizontal distance; a target 10 blocks away gets
            // 2 blocks of extra rise.
            double dy = aimedTarget.getY(0.3333333333333333) - (shooter.getEyeY() - 0.15) + horizontal * 0.2;
            forward = new Vec3(dx, dy, dz);
        } else {
            forward = shooter.getViewVector(1.0F);
        }

        // Falls back to +z when the offset is effectively zero, so normalize never works on a zero
        // vector.
        if (forward.lengthSqr() < 1.0e-10) {
            forward = new Vec3(0.0, 0.0, 1.0);
        }
        forward = forward.normalize();

        Vec3 referenceUp = shooter.getUpVector(1.0F);
        Vec3 right = forward.cross(referenceUp);
        // If forward is parallel to the shooter's up vector, the cross product vanishes. World up
        // is tried next and the x axis last, so right is never zero.
        if (right.lengthSqr() < 1.0e-10) {
            right = forward.cross(new Vec3(0.0, 1.0, 0.0));
        }
        if (right.lengthSqr() < 1.0e-10) {
            right = new Vec3(1.0, 0.0, 0.0);
        }
        right = right.normalize();

        // The yaw offset tilts forward along the right axis.
        double yaw = Math.toRadians(yawDegrees);
        // right is perpendicular to forward and both have unit length, so adding tan(yaw) times
        // right before normalising turns the shot by exactly yawDegrees. This only holds while the
        // angle stays below 90 degrees in magnitude.
        return forward.add(right.scale(Math.tan(yaw))).normalize();
    }

    /** Damage grows with speed, clamped to [2, 40]. */
    public static float pointedDripstoneDamage(Vec3 movement) {
        return pointedDripstoneDamage(movement.length());
    }

    public static float pointedDripstoneDamage(double speed) {
        // Speed 2.5 gives 10. Speeds up to 0.5 hit the floor of 2, and speeds of 10 or more hit
        // the cap of 40.
        return (float) Math.clamp(speed * 4.0, 2.0, 40.0);
    }

    /** Damage grows with speed, clamped to [5, 14]. */
    public static float shieldDamage(Vec3 movement) {
        return shieldDamage(movement.length());
    }

    public static float shieldDamage(double speed) {
        // Speed 4 gives 10. Speeds up to about 0.67 hit the floor of 5, and speeds of about 6.67
        // or more hit the cap of 14.
        return (float) Math.clamp(4.0 + speed * 1.5, 5.0, 14.0);
    }

    /** Clean up projectile types that need a final contact effect before normal item handling. */
    public static boolean handleExpiry(Projectile carrier, ItemStack payload) {
        // Returns true only for pointed dripstone, after shattering it at the carrier's current
        // position; false leaves the payload to the caller.
        if (!isPointedDripstone(payload)) return false;
        shatterPointedDripstone(carrier, carrier.position());
        return true;
    }

    public static void shatterPointedDripstone(Projectile carrier, Vec3 location) {
        // Client-side levels are skipped, so the particles and the sound come only from the
        // server.
        if (!(carrier.level() instanceof ServerLevel level)) return;
        ItemParticleOption shards =
                new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.POINTED_DRIPSTONE));
        // Sends 18 dripstone item particles spread 0.3 blocks on each axis at speed 0.12. The
        // sound is played with no excluded player, so every nearby player hears it.
        level.sendParticles(shards, location.x, location.y, location.z, 18, 0.30, 0.30, 0.30, 0.12);
        level.playSound(null, BlockPos.containing(location), SoundEvents.POINTED_DRIPSTONE_BREAK,
                SoundSource.PLAYERS, 0.9F, 1.0F);
    }

    public static boolean isFlyingSpawnEggPassenger(ItemStack payload, @Nullable Entity passenger) {
        // Any mob with a flying move control or flying path navigation qualifies whatever its
        // type, alongside the explicitly listed types.
        return payload.getItem() instanceof SpawnEggItem
                && passenger instanceof Mob mob
                && (passenger instanceof Breeze
                        || passenger instanceof FlyingAnimal
                        || mob.getMoveControl() instanceof FlyingMoveControl
                        || mob.getNavigation() instanceof FlyingPathNavigation
                        || passenger instanceof Bat
                        || passenger instanceof Vex
                        || passenger instanceof Phantom);
    }

    public static boolean isBreezeSpawnEgg(ItemStack payload) {
        return payload.is(Items.BREEZE_SPAWN_EGG);
    }

    public static boolean isBreezeSpawnEggPassenger(ItemStack payload, @Nullable Entity passenger) {
        // Needs both the breeze egg item and a Breeze passenger; isBreezeSpawnEgg checks only the
        // item.
        return isBreezeSpawnEgg(payload) && passenger instanceof Breeze;
    }

    public static boolean isChickenSpawnEggPassenger(ItemStack payload, @Nullable Entity passenger) {
        return payload.getItem() instanceof SpawnEggItem && passenger instanceof Chicken;
    }

    public static boolean isBouncingSpawnEggPassenger(ItemStack payload, @Nullable Entity passenger) {
        // Every Slime counts, including MagmaCube, which extends Slime.
        return payload.getItem() instanceof SpawnEggItem && passenger instanceof Slime;
    }

    public static double slimeNormalRetention(Entity passenger) {
        // MagmaCube is tested here because it is also a Slime: magma cubes get 0.70 and every
        // other entity gets 0.78.
        return passenger instanceof MagmaCube ? MAGMA_CUBE_NORMAL_RETENTION : SLIME_NORMAL_RETENTION;
    }
}
