package com.valvavio.qianhongintuitive.ammo;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Pure food-to-impact-damage policy. */
public final class FoodImpactDamage {
    public static final int CAKE_SLICES = 7;
    public static final float CAKE_SLICE_NUTRITION = 2.0F;

    private FoodImpactDamage() {
    }

    /** Non-negative vanilla/data-driven food points map to equal direct-hit health points. */
    public static float from(FoodProperties properties) {
        // Negative nutrition gives 0, so damage is never negative.
        return Math.max(0.0F, properties.nutrition());
    }

    /** Cake and melon slices have fixed damage; other foods use their nutrition. */
    public static float from(ItemStack stack, @Nullable LivingEntity target) {
        // A whole cake counts as all 7 slices: 7 × 2 = 14.
        if (stack.is(Items.CAKE)) return CAKE_SLICES * CAKE_SLICE_NUTRITION;
        if (stack.is(Items.MELON_SLICE)) return 8.0F;
        if (stack.is(Items.GLISTERING_MELON_SLICE)) return 18.0F;

        // The target is currently unused.
        FoodProperties properties = stack.get(DataComponents.FOOD);
        // A stack without a food component deals 0.
        return properties == null ? 0.0F : from(properties);
    }
}
