/*
 * Deals a default 4-point hit, doubled for nested crossbow shots, when an item carried by a
 * projectile strikes an entity and no dedicated handler covers that item. Most block items are
 * routed to BlockImpactDamage instead. Payloads with their own damage are refused with false.
 * Otherwise the ids of entities already hit are stored in the carrier's persistent data, so each
 * entity is damaged at most once per carrier.
 */
package com.valvavio.qianhongintuitive.ammo;

import com.valvavio.qianhongintuitive.ammo.special.MaterialHeavyAmmoBehaviors;

import java.util.Arrays;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Fallback impact damage for ordinary physical items. Each entity takes it at most once per carrier.
 */
public final class PhysicalItemImpactDamage {
    public static final float DEFAULT_ITEM_DAMAGE = 4.0f;
    private static final String HIT_ENTITY_IDS_KEY =
            "qianhong_intuitive_shooting.item_damage_hit_entity_ids";

    private PhysicalItemImpactDamage() {}

    /**
     * Returns BlockImpactDamage's result for routed block items. It returns false when a dedicated
     * handler applies or the target was already hit, and true otherwise, even when hurtServer
     * rejects the damage.
     */
    public static boolean applyFallbackOnce(ServerLevel level, Projectile carrier, ItemStack payload, EntityHitResult hit) {
        if (payload.getItem() instanceof BlockItem && usesUniversalBlockDamage(payload)
                && !DynamicProjectileBehaviors.rendersAsThrownItem(payload)) {
            return BlockImpactDamage.applyOnce(level, carrier, payload, hit);
        }
        if (hasDedicatedDamage(carrier, payload, hit.getEntity())) return false;
        Entity target = hit.getEntity();
        int targetId = target.getId();
        // A missing list reads as an empty array, so the first hit always proceeds.
        int[] damagedIds =
                carrier.getPersistentData().getIntArray(HIT_ENTITY_IDS_KEY).orElseGet(() -> new int[0]);
        if (Arrays.stream(damagedIds).anyMatch(id -> id == targetId)) return false;
        // The array grows by one per new target, appended by copying.
        int[] updatedIds = Arrays.copyOf(damagedIds, damagedIds.length + 1);
        updatedIds[damagedIds.length] = targetId;
        // The id is recorded before damage is attempted, so a rejected hit still uses up this
        // entity's one hit.
        carrier.getPersistentData().putIntArray(HIT_ENTITY_IDS_KEY, updatedIds);

        // The carrier is the direct source and its owner the causing entity, which may be null.
        DamageSource source = level.damageSources().thrown(carrier, carrier.getOwner());
        // The base is 4.0, or 8.0 for a nested crossbow shot, before the payload's enchantments
        // modify it.
        float damage = EnchantmentHelper.modifyDamage(
                level, payload, target, source, DEFAULT_ITEM_DAMAGE * NestedCrossbowShooting.fixedDamageMultiplier(carrier));
        // Post-attack enchantment effects run only when the hit was accepted.
        if (target.hurtServer(level, source, damage)) {
            EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, payload);
        }
        return true;
    }

    private static boolean usesUniversalBlockDamage(ItemStack payload) {
        // Pointed dripstone deals only its own speed damage (IntuitiveProjectile's dripstone impact).
        if (DynamicProjectileBehaviors.isPointedDripstone(payload)) return false;
        // Cake, food, anvils, TNT and the heavy core are left to their own handling.
        return !(payload.is(Items.CAKE) || payload.has(DataComponents.FOOD)
                || payload.is(Items.ANVIL) || payload.is(Items.CHIPPED_ANVIL)
                || payload.is(Items.DAMAGED_ANVIL) || payload.is(Items.TNT)
                || payload.is(Items.HEAVY_CORE));
    }

    /**
     * True when some other code deals this payload's damage. That covers name tags, snowballs
     * against blazes, food with positive food damage, the listed heavy-material classes, mining
     * tools, tridents, spears, flying spawn-egg passengers, pointed dripstone, shields, arrows,
     * fireworks, end crystals, TNT, wither skulls, fire and wind charges, and TNT minecarts.
     */
    private static boolean hasDedicatedDamage(Projectile carrier, ItemStack payload, Entity target) {
        if (payload.is(Items.NAME_TAG)) return true;
        if (payload.is(Items.SNOWBALL) && target instanceof Blaze) return true;
        if (FoodImpactDamage.from(payload, target instanceof LivingEntity living ? living : null) > 0.0f) {
            return true;
        }
        return switch (MaterialHeavyAmmoBehaviors.classify(payload)) {
            case COAL, REDSTONE, NETHERITE, ANVIL, AMETHYST, QUARTZ, FLINT, BLAZE_ROD,
                 HEAVY_CORE, OTHER_MINERAL -> true;
            default -> {
                AmmoKind kind = AmmoBehaviors.classify(payload);
                yield switch (kind) {
                    case MINING_TOOL, TRIDENT, SPEAR -> true;
                    // Because && binds tighter than ||, the spawn-egg kind check pairs only with
                    // the flying-passenger test. The dripstone and shield tests apply to every
                    // remaining kind.
                    default -> kind == AmmoKind.SPAWN_EGG
                            && DynamicProjectileBehaviors.isFlyingSpawnEggPassenger(payload, carrier.getFirstPassenger())
                            || DynamicProjectileBehaviors.isPointedDripstone(payload) || DynamicProjectileBehaviors.isShield(payload) || switch (kind) {
                        case ARROW, FIREWORK, END_CRYSTAL, TNT, WITHER_SKULL -> true;
                        case CUSTOM_PROJECTILE -> payload.is(Items.FIRE_CHARGE) || payload.is(Items.WIND_CHARGE);
                        default -> payload.is(Items.TNT_MINECART);
                    };
                };
            }
        };
    }
}
