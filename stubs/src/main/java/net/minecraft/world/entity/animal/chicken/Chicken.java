// Stand-in for Minecraft's Chicken.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Lays no eggs here, unlike Minecraft's chickens.
 */
public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }

    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.MAX_HEALTH, 4.0); }
    @Override public boolean isFood(ItemStack stack) { return stack.is(food("chicken_food")); }
}
