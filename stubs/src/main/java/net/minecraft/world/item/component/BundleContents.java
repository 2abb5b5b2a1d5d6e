// Stand-in for Minecraft's BundleContents: a bundle's items and their weight (a full bundle weighs 64 units).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    static final int MAX_WEIGHT = 64;
    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    /**
     * Only emptiness is checked; vanilla also refuses items that cannot fit inside container
     * items, such as shulker boxes.
     */
    public static boolean canItemBeInBundle(ItemStack stack) {
        return !stack.isEmpty();
    }

    // Weight of one item, in 64ths of a bundle; a nested bundle weighs 4 plus its contents.
    static int weightOf(ItemStack stack) {
        BundleContents nested = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (nested != null) return 4 + nested.weight();
        // Integer division rounds down, so a max stack size above 64 weighs 0 here; vanilla keeps
        // exact fractions.
        return MAX_WEIGHT / Math.max(1, stack.getMaxStackSize());
    }

    public int weight() {
        int total = 0;
        for (ItemStack stack : items) total += weightOf(stack) * stack.getCount();
        return total;
    }

    public Stream<ItemStack> itemCopyStream() {
        return items.stream().map(ItemStack::copy);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof BundleContents that && ItemStack.listMatches(items, that.items);
    }

    @Override
    public int hashCode() {
        return items.size();
    }

    public static class Mutable {
        private final List<ItemStack> items;
        private int weight;

        public Mutable(BundleContents contents) {
            this.items = new ArrayList<>(contents.items);
            this.weight = contents.weight();
        }

        // Moves as much of the stack in as the remaining weight allows and answers how many went in.
        public int tryInsert(ItemStack stack) {
            if (!canItemBeInBundle(stack)) return 0;
            int each = weightOf(stack);
            int amount = Math.min(stack.getCount(), (MAX_WEIGHT - weight) / Math.max(1, each));
            if (amount <= 0) return 0;
            weight += each * amount;
            for (int i = 0; i < items.size(); i++) {
                ItemStack present = items.get(i);
                if (ItemStack.isSameItemSameComponents(present, stack)) {
                    items.remove(i);
                    items.addFirst(present.copyWithCount(present.getCount() + amount));
                    stack.shrink(amount);
                    return amount;
                }
            }
            items.addFirst(stack.split(amount));
            return amount;
        }

        public BundleContents toImmutable() {
            return new BundleContents(items);
        }
    }
}
