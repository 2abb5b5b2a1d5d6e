// Stand-in for Minecraft's Cow.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No bucket milking here, unlike Minecraft's cows.
 */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }

    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.MAX_HEALTH, 10.0); }
    @Override public boolean isFood(ItemStack stack) { return stack.is(food("cow_food")); }
}
