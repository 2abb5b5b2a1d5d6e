// Stand-in for NeoForge's DeferredHolder: a registry entry by key, bound to its value once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        // Stays unbound until DeferredRegister calls bind; NeoForge's holder instead looks the key
        // up in its registry on first access.
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + key.identifier());
        }
        return value;
    }

    public Identifier getId() {
        return key.identifier();
    }

    @SuppressWarnings("unchecked")
    void bind(R registered) {
        value = (T) registered;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeferredHolder<?, ?> holder && holder.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
