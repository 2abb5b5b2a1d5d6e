/*
 * Optional-integration checks against the companion mod named by MOD_ID. They resolve its items
 * and enchantment only through registry ids at runtime, so none of its classes are referenced.
 * Every public check returns false when ModList reports the mod absent, so callers can use them
 * unconditionally. The two defer checks tell callers whether a weapon's loaded render or its load
 * hint should be skipped in favour of the companion's energy arrow or function enchantment.
 */
package com.valvavio.qianhongintuitive.compat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.ModList;

/**
 * Runtime-only seam for the optional Formula Shooting companion mod.
 */
public final class FormulaShootingCompat {
    private static final String MOD_ID = "qianhong_formula_shooting";
    private static final Identifier ENERGY_ARROW = Identifier.fromNamespaceAndPath(MOD_ID, "energy_arrow");
    private static final ResourceKey<Enchantment> FUNCTION =
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath(MOD_ID, "function"));

    private FormulaShootingCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean hasFunction(ItemStack weapon) {
        if (!isLoaded()) {
            return false;
        }
        // Matches only enchantment entries with a positive level whose key is the companion's
        // function enchantment.
        return weapon.getEnchantments().entrySet().stream()
                .anyMatch(entry -> entry.getIntValue() > 0 && entry.getKey().is(FUNCTION));
    }

    public static boolean isFormulaPayload(ItemStack stack) {
        if (!isLoaded() || stack.isEmpty()) {
            return false;
        }
        // Any item in the companion's namespace counts, not just its energy arrow.
        return MOD_ID.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace());
    }

    public static boolean isEnergyArrow(ItemStack stack) {
        return isLoaded() && !stack.isEmpty() && ENERGY_ARROW.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public static boolean shouldDeferLoadedRender(ItemStack weapon) {
        if (!isLoaded()) {
            return false;
        }
        ChargedProjectiles charged = weapon.get(DataComponents.CHARGED_PROJECTILES);
        if (charged == null) {
            return false;
        }
        // Only the first non-empty charged projectile decides: an energy arrow followed by a
        // normal arrow defers, but the reverse order does not.
        for (ItemStack item : charged.getItems()) {
            if (!item.isEmpty()) {
                return isEnergyArrow(item);
            }
        }
        return false;
    }

    public static boolean shouldDeferLoadHint(ItemStack weapon) {
        return hasFunction(weapon);
    }
}
