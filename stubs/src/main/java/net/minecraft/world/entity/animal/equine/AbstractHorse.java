// Stand-in for Minecraft's AbstractHorse: a tameable ridden animal.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    /**
     * Always false: nothing here sets tamed, unlike Minecraft's setTamed.
     */
    public boolean isTamed() { return tamed; }
    @Override public boolean isFood(ItemStack stack) { return stack.is(food("horse_food")); }
}
