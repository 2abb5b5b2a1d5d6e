/*
 * Tags a projectile entity's persistent data so later code can tell that it came from intangible
 * ammunition, which item it stood for, and whether that stack carried a magic source. mark writes
 * the tags, isMarked and isMagic read them, and shouldSuppressDrop compares the stored item id
 * with a dropped stack.
 */
package com.valvavio.qianhongintuitive.ammo;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Entity-side markers for projectiles spawned from intangible ammunition. */
public final class IntangibleEntityPayloads {
    private static final String MARKER_KEY = "qianhong_intuitive_shooting:intangible_ammunition";
    private static final String SUPPRESSED_ITEM_KEY = "qianhong_intuitive_shooting:intangible_ammunition_item";
    private static final String MAGIC_SOURCE_KEY = "qianhong_intuitive_shooting:intangible_ammunition_magic_source";

    private IntangibleEntityPayloads() {
    }

    public static void mark(final Entity entity) {
        entity.getPersistentData().putBoolean(MARKER_KEY, true);
    }

    /** Mark the projectile with the item it represents so only matching requested drops are suppressed. */
    public static void mark(final Entity entity, final ItemStack ammunition) {
        mark(entity);
        entity.getPersistentData().putString(
                SUPPRESSED_ITEM_KEY,
                BuiltInRegistries.ITEM.getKey(ammunition.getItem()).toString());
        final MagicProjectileAmmunition.Source source = MagicProjectileAmmunition.source(ammunition);
        // A stack without a source still stores the non-empty value "legacy". As a result, isMagic
        // is true for every entity marked through this overload and false for one marked only with
        // the flag.
        entity.getPersistentData().putString(
                MAGIC_SOURCE_KEY,
                source == null ? "legacy" : source.serializedName());
    }

    public static boolean isMarked(final Entity entity) {
        return entity.getPersistentData().getBoolean(MARKER_KEY).orElse(false);
    }

    public static boolean isMagic(final Entity entity) {
        return isMarked(entity) && !entity.getPersistentData().getString(MAGIC_SOURCE_KEY).orElse("").isEmpty();
    }

    /** Markers without an item identity suppress every drop. */
    public static boolean shouldSuppressDrop(final Entity entity, final ItemStack stack) {
        if (!isMarked(entity)) return false;
        final String suppressedItem = entity.getPersistentData().getString(SUPPRESSED_ITEM_KEY).orElse("");
        // Registry ids are compared as strings, such as "minecraft:arrow", so the stack's count
        // and components play no part.
        return suppressedItem.isEmpty()
                || suppressedItem.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }
}
