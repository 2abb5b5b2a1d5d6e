// Stand-in for Minecraft's UseRemainder: the item left behind after using up a stack.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemStack;

public record UseRemainder(ItemStack convertInto) {
    /**
     * Non-empty stacks lose the remainder; vanilla passes it to a callback.
     */
    public ItemStack convertIntoRemainder(ItemStack stack, int originalCount, boolean infiniteMaterials) {
        if (infiniteMaterials || stack.getCount() >= originalCount) return stack;
        return stack.isEmpty() ? convertInto.copy() : stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UseRemainder that && ItemStack.matches(convertInto, that.convertInto);
    }

    @Override
    public int hashCode() {
        return convertInto.getItem().hashCode();
    }
}
