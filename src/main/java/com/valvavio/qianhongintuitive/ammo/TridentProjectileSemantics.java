/*
 * initialize tags a thrown trident in persistent data, and for creative owners of a tangible
 * payload restricts pickup to creative mode. damageOnceAtTerminal charges one durability from the
 * trident's pickup item, but only for tagged tridents without an intangible mark. A second flag
 * makes sure it pays at most once. hasLoyalty and hasPaidDurability read this state.
 */
package com.valvavio.qianhongintuitive.ammo;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;

/**
 * Tracks intuitively fired tridents and the one-time durability cost of their item.
 */
public final class TridentProjectileSemantics {
    /**
     * Tag written by initialize. Only tridents carrying it can be charged durability.
     */
    private static final String INTUITIVE_TRIDENT_KEY =
            "qianhong_intuitive_shooting:intuitive_trident";
    /**
     * Set on the first charging call so that later calls return false.
     */
    private static final String DURABILITY_PAID_KEY =
            "qianhong_intuitive_shooting:intuitive_trident_durability_paid";

    private TridentProjectileSemantics() {}

    public static void initialize(ThrownTrident trident, ItemStack chargedPayload, Entity owner) {
        trident.getPersistentData().putBoolean(INTUITIVE_TRIDENT_KEY, true);
        // Intangible payloads and non-creative owners leave the pickup rule unchanged.
        if (!chargedPayload.has(DataComponents.INTANGIBLE_PROJECTILE) && owner instanceof Player player && isCreativeMode(player)) {
            trident.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
    }

    /**
     * Loyalty counts as a positive return acceleration computed from the pickup stack. On the
     * client this always returns false.
     */
    public static boolean hasLoyalty(ThrownTrident trident) {
        return trident.level() instanceof ServerLevel level
                && EnchantmentHelper.getTridentReturnToOwnerAcceleration(level, trident.getPickupItemStackOrigin(), trident) > 0;
    }

    /**
     * Takes one durability from the trident's item exactly once. Creative owners pay nothing.
     * Returns true when the item is empty afterwards.
     */
    public static boolean damageOnceAtTerminal(ThrownTrident trident) {
        if (!(trident.level() instanceof ServerLevel level)) return false;
        if (!trident.getPersistentData().getBoolean(INTUITIVE_TRIDENT_KEY).orElse(false)) return false;
        if (trident.getPersistentData().getBoolean(DURABILITY_PAID_KEY).orElse(false)) return false;
        if (IntangibleEntityPayloads.isMarked(trident)) return false;

        // The paid flag is set before the empty and creative checks, so those cases also count as
        // paid, and any repeat call returns false.
        trident.getPersistentData().putBoolean(DURABILITY_PAID_KEY, true);
        ItemStack pickupStack = trident.getPickupItemStackOrigin();
        // An empty pickup stack is reported as broken.
        if (pickupStack.isEmpty()) return true;
        // A non-living owner becomes null, and the damage is applied without an entity.
        LivingEntity owner = trident.getOwner() instanceof LivingEntity living ? living : null;
        if (owner instanceof Player player && isCreativeMode(player)) return false;
        pickupStack.hurtAndBreak(1, level, owner, ignored -> {});
        return pickupStack.isEmpty();
    }

    public static boolean hasPaidDurability(ThrownTrident trident) {
        return trident.getPersistentData().getBoolean(DURABILITY_PAID_KEY).orElse(false);
    }

    private static boolean isCreativeMode(Player player) {
        // Any one of the creative flag, instant-build ability or a server game mode of CREATIVE
        // counts as creative.
        return player.isCreative() || player.getAbilities().instabuild
                || player instanceof ServerPlayer serverPlayer
                && serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }
}
