// Stand-in for Minecraft's EnchantmentHelper: reads the stack's enchantment effects for the vanilla formulas.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    // The sum over the stack's enchantments of level times the per-level amount of the effect.
    private static float sumPerLevel(ItemStack stack, DataComponentType<Float> effect) {
        float total = 0.0F;
        for (Object2IntMap.Entry<net.minecraft.core.Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            Float amount = entry.getKey().value().effects().get(effect);
            if (amount != null) total += amount * entry.getIntValue();
        }
        return total;
    }

    // No enchantment the stand-in knows changes damage, so the base damage passes unchanged.
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        return damage;
    }

    // No enchantment the stand-in knows has post-attack effects.
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack weapon) {
    }

    public static int processProjectileCount(ServerLevel level, ItemStack weapon, Entity shooter, int count) {
        return Math.max(0, count + (int) sumPerLevel(weapon, EnchantmentEffectComponents.PROJECTILE_COUNT));
    }

    public static float processProjectileSpread(ServerLevel level, ItemStack weapon, Entity shooter, float spread) {
        return Math.max(0.0F, spread + sumPerLevel(weapon, EnchantmentEffectComponents.PROJECTILE_SPREAD));
    }

    // Ammunition costs nothing when an enchantment sets its use to 0 for arrows (Infinity).
    public static int processAmmoUse(ServerLevel level, ItemStack weapon, ItemStack ammo, int count) {
        for (var holder : weapon.getEnchantments().keySet()) {
            if (Boolean.TRUE.equals(holder.value().effects().get(EnchantmentEffectComponents.AMMO_USE)) && ammo.is(ItemTags.ARROWS)) return 0;
        }
        return count;
    }

    public static float getTridentReturnToOwnerAcceleration(ServerLevel level, ItemStack stack, Entity entity) {
        return sumPerLevel(stack, EnchantmentEffectComponents.TRIDENT_RETURN_ACCELERATION);
    }

    // The value at the highest level among the enchantments carrying the effect list.
    public static <T> Optional<T> pickHighestLevel(ItemStack stack, DataComponentType<List<T>> effect) {
        List<T> best = null;
        int bestLevel = 0;
        for (Object2IntMap.Entry<net.minecraft.core.Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            List<T> values = entry.getKey().value().effects().get(effect);
            if (values != null && entry.getIntValue() > bestLevel) {
                best = values;
                bestLevel = entry.getIntValue();
            }
        }
        return best == null || best.isEmpty() ? Optional.empty() : Optional.of(best.get(Math.min(bestLevel, best.size()) - 1));
    }
}
