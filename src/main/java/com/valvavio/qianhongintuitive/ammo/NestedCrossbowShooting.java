/*
 * Fires a crossbow whose charged loads are themselves charged crossbows. tryFire takes the first
 * load as the centre crossbow and flattens every nested crossbow's own loads into one volley. It
 * spawns that volley through the given CrossbowItem's create and shoot hooks at doubled velocity,
 * inside one crossbow shot group. It then clears the outer charge, charges durability, and returns
 * or clears the centre crossbow. mark stores a persistent-data flag on each spawned projectile,
 * which isNestedShot, propagate and the multiplier getters read so other code can scale damage,
 * trail particles and guided speed caps.
 */
package com.valvavio.qianhongintuitive.ammo;

import com.valvavio.qianhongintuitive.entity.IntuitiveShotGroups;
import com.valvavio.qianhongintuitive.mixin.CrossbowItemInvoker;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Fires the loads of crossbows nested inside a charged crossbow as one shot group.
 *
 * Nested projectiles spread in rings, double their velocity, and still pass through the crossbow's
 * own projectile creation, shoot and spawn hooks.
 */
public final class NestedCrossbowShooting {
    /**
     * Persistent-data key for the nested-shot flag. mark and propagate write it and isNestedShot
     * reads it, so any entity carrying it counts as a nested shot.
     */
    private static final String SHOT_KEY = "qianhong_shooting:nested_crossbow_shot";
    public static final float VELOCITY_MULTIPLIER = 2.0f;
    /**
     * Damage scales with the velocity multiplier, so a shot twice as fast deals twice the fixed
     * damage: the 4.0 default item damage becomes 8.0.
     */
    public static final float FIXED_DAMAGE_MULTIPLIER = VELOCITY_MULTIPLIER;
    public static final int TRAIL_PARTICLE_MULTIPLIER = 2;

    private NestedCrossbowShooting() {}

    /**
     * True only when the outer weapon's first load is a crossbow that is itself charged. An
     * uncharged outer weapon yields ItemStack.EMPTY, which fails the crossbow check. Only the
     * centre load is checked here; tryFire later checks every load.
     */
    public static boolean isNestedLoad(ItemStack outerWeapon) {
        ItemStack nested = centreLoad(outerWeapon);
        if (!(nested.getItem() instanceof CrossbowItem)) return false;
        ChargedProjectiles charged = nested.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        return !charged.isEmpty();
    }

    /**
     * Returns false only on the client or when the centre load is not a charged crossbow. Every
     * other case returns true, including the early stops that fire nothing and leave the outer
     * charge in place: a non-crossbow or empty outer load, a crossbow two levels deep, an empty
     * volley, or a cancelled loose event.
     */
    public static boolean tryFire(CrossbowItem crossbow, Level level, LivingEntity shooter, InteractionHand hand,
                                  ItemStack outerWeapon, float velocity, float inaccuracy, @Nullable LivingEntity target) {
        // Projectiles are only created on the server, so a client-side call reports that nothing
        // nested was handled.
        if (!(level instanceof ServerLevel serverLevel)) return false;
        ChargedProjectiles outerCharge = outerWeapon.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        ItemStack nestedLoaded = centreLoad(outerWeapon);
        if (!(nestedLoaded.getItem() instanceof CrossbowItem)) return false;
        ChargedProjectiles nestedCharge = nestedLoaded.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (nestedCharge.isEmpty()) return false;

        // A single-count sanitized copy of the centre crossbow. It is the pattern for finding the
        // player's matching inventory copy and the template for the crossbow that is handed back.
        ItemStack sourcePattern = nestedLoaded.copyWithCount(1);
        MagicProjectileAmmunition.sanitizeUnloaded(sourcePattern);
        // A centre crossbow that is not recoverable on unload is retained rather than returned.
        // Its durability cost then falls on a matching inventory copy.
        boolean retainedCentre = !MagicProjectileAmmunition.isRecoverableOnUnload(nestedLoaded);
        // A retained centre crossbow only counts as physical when the player still holds a matching copy.
        boolean physicalCentreBacked = !retainedCentre || shooter instanceof Player player
                && findMatchingInventoryCrossbow(player, outerWeapon, sourcePattern) != null;
        // Every outer load must be a charged crossbow. One plain or empty load aborts the whole
        // shot before anything is spent. Copies are taken so normalization works on separate
        // stacks.
        List<ItemStack> outerNestedLoads = new ArrayList<>(outerCharge.getItems().size());
        for (ItemStack stack : outerCharge.getItems()) {
            if (!(stack.getItem() instanceof CrossbowItem)) return true;
            ChargedProjectiles charge = stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
            if (charge.isEmpty()) return true;
            outerNestedLoads.add(stack.copyWithCount(1));
        }
        MagicProjectileAmmunition.normalizeShotSourcesInPlace(outerNestedLoads, shooter);

        // Lanes are flattened in order, so lane 0's loads come first. For example, nested
        // crossbows holding 1, 3 and 1 loads give a five-entry volley with indexes 0 to 4.
        List<ItemStack> volley = new ArrayList<>();
        for (int outerIndex = 0; outerIndex < outerNestedLoads.size(); outerIndex++) {
            ItemStack nestedLane = outerNestedLoads.get(outerIndex);
            ChargedProjectiles laneCharge = nestedLane.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
            List<ItemStack> innerLoads = new ArrayList<>(laneCharge.getItems().size());
            for (ItemStack stack : laneCharge.getItems()) innerLoads.add(stack.copyWithCount(1));
            MagicProjectileAmmunition.normalizeShotSourcesInPlace(innerLoads, shooter);
            MagicProjectileAmmunition.Source laneSource = MagicProjectileAmmunition.source(nestedLane);
            // Payloads inherit the magic mark of their lane; the first lane is magic when the centre
            // crossbow is not physically backed.
            boolean magicOuterLane = laneSource != null || (outerIndex == 0 && !physicalCentreBacked);
            // INFINITY is only the fallback mark for a lane with no source of its own. It is
            // applied only when that lane counts as magic, which is the unbacked first lane.
            MagicProjectileAmmunition.Source inheritedSource = laneSource == null
                    ? MagicProjectileAmmunition.Source.INFINITY : laneSource;
            for (ItemStack payload : innerLoads) {
                // A crossbow found inside a nested crossbow is never fired; the whole shot stops
                // with nothing spent.
                if (payload.getItem() instanceof CrossbowItem) return true;
                // A payload that is already magic keeps its own mark and is not overwritten by the
                // lane's source.
                if (magicOuterLane && !MagicProjectileAmmunition.isMagic(payload)) {
                    MagicProjectileAmmunition.mark(payload, inheritedSource);
                }
                volley.add(payload);
            }
        }
        // With nothing to fire, the call reports handled and the outer weapon stays charged.
        if (volley.isEmpty()) return true;

        // Only players pass through the loose event. A negative result cancels before the charge
        // is cleared, so a cancelled shot keeps its ammunition.
        if (shooter instanceof Player player && EventHooks.onArrowLoose(outerWeapon, shooter.level(), player, 1, true) < 0) return true;
        // The charge is cleared only after every check has passed, so each earlier return leaves
        // the weapon loaded.
        outerWeapon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        // Every nested spawn belongs to one crossbow shot group.
        IntuitiveShotGroups.beginCrossbowShot();
        // The finally block closes the shot group even if a spawn throws, so later shots are not
        // merged into this group.
        try {
        for (int index = 0; index < volley.size(); index++) {
            ItemStack innerProjectile = volley.get(index);
            // The final argument tells createProjectile whether the shooter is a player.
            Projectile projectile = ((CrossbowItemInvoker) crossbow)
                    .qianhong$invokeCreateProjectile(serverLevel, shooter, outerWeapon, innerProjectile, shooter instanceof Player);
            // The flag is set before spawning, so it is already present when the entity enters the
            // world and when the shoot callback runs.
            mark(projectile);
            // An effectively final copy of the loop index, so the spawn lambda can capture it.
            int projectileIndex = index;
            float angle = spreadAngle(projectileIndex, volley.size());
            // The spawn callback aims each projectile with its volley index, doubled velocity and
            // ring angle.
            Projectile.spawnProjectile(projectile, serverLevel, innerProjectile,
                    spawned -> ((CrossbowItemInvoker) crossbow).qianhong$invokeShootProjectile(
                            shooter, spawned, projectileIndex, velocity * VELOCITY_MULTIPLIER, inaccuracy, angle, target));
            // Particles are sent at the projectile's position after it has been shot from the
            // shooter.
            emitLaunchBurst(serverLevel, projectile);
        }
        } finally {
            IntuitiveShotGroups.endCrossbowShot();
        }
        // A second, quieter and higher-pitched crossbow shot sound is played once per volley, not
        // once per projectile.
        playSecondCrossbowLayer(serverLevel, shooter);

        // The outer weapon loses one point per nested crossbow. The centre cost counts only the
        // centre crossbow's own payloads, 3 per firework rocket and 1 otherwise, so two arrows and
        // one rocket cost 5.
        int outerDurabilityCost = outerNestedLoads.size();
        int nestedDurabilityCost = nestedCharge.getItems().stream()
                .mapToInt(payload -> payload.is(Items.FIREWORK_ROCKET) ? 3 : 1)
                .sum();
        outerWeapon.hurtAndBreak(outerDurabilityCost, shooter, hand.asEquipmentSlot());
        returnClearedNestedCrossbow(serverLevel, shooter, outerWeapon, nestedLoaded, sourcePattern, nestedDurabilityCost);
        // The advancement trigger and the use stat apply only to server players.
        if (shooter instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.SHOT_CROSSBOW.trigger(serverPlayer, outerWeapon);
            serverPlayer.awardStat(Stats.ITEM_USED.get(outerWeapon.getItem()));
        }
        return true;
    }

    /**
     * Flags the projectile and each of its passengers, and turns gravity back on for the
     * projectile.
     */
    public static void mark(Entity projectile) {
        projectile.getPersistentData().putBoolean(SHOT_KEY, true);
        projectile.getPassengers().forEach(passenger -> passenger.getPersistentData().putBoolean(SHOT_KEY, true));
        projectile.setNoGravity(false);
    }

    /**
     * A null entity or a missing key both read as not nested.
     */
    public static boolean isNestedShot(Entity entity) {
        return entity != null && entity.getPersistentData().getBoolean(SHOT_KEY).orElse(false);
    }

    /**
     * Copies the flag onto a derived entity. It only ever sets the flag and never clears it on the
     * target.
     */
    public static void propagate(Entity source, Entity target) {
        if (source != null && target != null && isNestedShot(source)) {
            target.getPersistentData().putBoolean(SHOT_KEY, true);
        }
    }

    public static float fixedDamageMultiplier(Entity source) {
        return isNestedShot(source) ? FIXED_DAMAGE_MULTIPLIER : 1.0f;
    }

    public static int trailParticleMultiplier(Entity source) {
        return isNestedShot(source) ? TRAIL_PARTICLE_MULTIPLIER : 1;
    }

    /**
     * For example, an ordinary cap of 1.5 becomes 3.0 for a nested shot.
     */
    public static double guidedSpeedCap(Entity source, double ordinaryCap) {
        return isNestedShot(source) ? ordinaryCap * VELOCITY_MULTIPLIER : ordinaryCap;
    }

    /**
     * Signed offset in degrees. Odd indices go to one side and even indices to the other, one ring further
     * out per pair.
     */
    public static float spreadAngle(int projectileIndex, int projectileCount) {
        // Single shots and index 0 fly straight down the aim line.
        if (projectileCount <= 1 || projectileIndex <= 0) return 0.0f;
        // Worked example with count 5: pairs is 2, maximum is 16 and step is 8. Index 1 is ring 1
        // at -8, index 2 is +8, index 3 is ring 2 at -16 and index 4 is +16. With count 3 the step
        // is 10, giving 0, -10 and +10.
        int pairs = projectileCount / 2;
        // The outermost ring is 10 degrees for up to 3 projectiles, 16 for up to 9, and 22 beyond
        // that.
        float maximum = projectileCount <= 3 ? 10.0f : projectileCount <= 9 ? 16.0f : 22.0f;
        float step = maximum / Math.max(1, pairs);
        int ring = (projectileIndex + 1) / 2;
        return ((projectileIndex & 1) == 1 ? -ring : ring) * step;
    }

    private static ItemStack centreLoad(ItemStack outerWeapon) {
        ChargedProjectiles charged = outerWeapon.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        // getFirst is only reached on a non-empty charge list.
        return charged.isEmpty() ? ItemStack.EMPTY : charged.getItems().getFirst();
    }

    private static void returnClearedNestedCrossbow(ServerLevel level, LivingEntity shooter, ItemStack outerWeapon,
                                                    ItemStack nestedLoaded, ItemStack sourcePattern, int durabilityCost) {
        // Recomputed from the loaded stack so that it agrees with the retainedCentre decision made
        // in tryFire.
        boolean retainedSource = !MagicProjectileAmmunition.isRecoverableOnUnload(nestedLoaded);
        if (retainedSource) {
            // A retained centre crossbow is not returned; a player's matching copy is cleared and damaged instead.
            if (shooter instanceof Player player) {
                clearAndDamageMatchingInventoryCrossbow(level, shooter, player, outerWeapon, sourcePattern, durabilityCost);
            }
            return;
        }
        // The returned crossbow is an unloaded single copy, damaged by the payload cost. If that
        // damage breaks it, nothing is handed back.
        ItemStack returned = sourcePattern.copyWithCount(1);
        returned.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        returned.hurtAndBreak(durabilityCost, level, shooter, ignored -> {});
        if (returned.isEmpty()) return;
        if (shooter instanceof Player player) {
            // Players get the crossbow placed back into their inventory. Any other shooter drops
            // it as an item entity at its position with the default pickup delay.
            player.getInventory().placeItemBackInInventory(returned);
        } else {
            ItemEntity dropped = new ItemEntity(level, shooter.getX(), shooter.getY(), shooter.getZ(), returned);
            dropped.setDefaultPickUpDelay();
            level.addFreshEntity(dropped);
        }
    }

    /**
     * Unloads and damages the inventory crossbow matching the centre pattern; returns false when none matches.
     */
    private static boolean clearAndDamageMatchingInventoryCrossbow(
            ServerLevel level, LivingEntity shooter, Player player, ItemStack outerWeapon,
            ItemStack sourcePattern, int durabilityCost) {
        // Only the first matching stack is unloaded and damaged.
        ItemStack candidate = findMatchingInventoryCrossbow(player, outerWeapon, sourcePattern);
        if (candidate == null) return false;
        candidate.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        candidate.hurtAndBreak(durabilityCost, level, shooter, ignored -> {});
        return true;
    }

    @Nullable
    private static ItemStack findMatchingInventoryCrossbow(Player player, ItemStack outerWeapon, ItemStack sourcePattern) {
        // Scans every inventory slot and skips the outer weapon itself, compared by identity, as
        // well as empty slots. Both sides go through the same sanitizeUnloaded step before
        // comparing item and components.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack candidate = player.getInventory().getItem(slot);
            if (candidate == outerWeapon || candidate.isEmpty()) continue;
            ItemStack candidatePattern = candidate.copyWithCount(1);
            MagicProjectileAmmunition.sanitizeUnloaded(candidatePattern);
            if (ItemStack.isSameItemSameComponents(candidatePattern, sourcePattern)) return candidate;
        }
        return null;
    }

    private static void emitLaunchBurst(ServerLevel level, Projectile projectile) {
        // An enchant burst of 22 particles and an end-rod burst of 8, each with a small spread, at
        // the launch point.
        level.sendParticles(ParticleTypes.ENCHANT, projectile.getX(), projectile.getY(), projectile.getZ(),
                22, 0.18, 0.18, 0.18, 0.22);
        level.sendParticles(ParticleTypes.END_ROD, projectile.getX(), projectile.getY(), projectile.getZ(),
                8, 0.10, 0.10, 0.10, 0.08);
    }

    private static void playSecondCrossbowLayer(ServerLevel level, LivingEntity shooter) {
        level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
                SoundEvents.CROSSBOW_SHOOT, shooter.getSoundSource(), 0.62f, 1.16f);
    }
}
