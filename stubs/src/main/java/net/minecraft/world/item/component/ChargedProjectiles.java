// Stand-in for Minecraft's ChargedProjectiles: the loads held by a charged crossbow (stored and handed out as copies).
package net.minecraft.world.item.component;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());
    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) {
        this.items = items;
    }

    public static ChargedProjectiles of(ItemStack stack) {
        return new ChargedProjectiles(List.of(stack.copy()));
    }

    public static ChargedProjectiles of(List<ItemStack> stacks) {
        List<ItemStack> copies = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) copies.add(stack.copy());
        return new ChargedProjectiles(List.copyOf(copies));
    }

    public boolean contains(Item item) {
        return items.stream().anyMatch(stack -> stack.is(item));
    }

    // As in vanilla, a view whose every read hands out a fresh copy of the stored stack.
    public List<ItemStack> getItems() {
        return new AbstractList<>() {
            @Override public ItemStack get(int index) { return items.get(index).copy(); }
            @Override public int size() { return items.size(); }
        };
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ChargedProjectiles that && ItemStack.listMatches(items, that.items);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Components are left out of this hash; vanilla hashes each stack's components as well.
        for (ItemStack stack : items) hash = 31 * hash + stack.getItem().hashCode() * 31 + stack.getCount();
        return hash;
    }

    @Override
    public String toString() {
        return "ChargedProjectiles" + items;
    }
}
