// Stand-in for Minecraft's Property: a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Equality is identity here, while Minecraft's Property compares properties by name and kind.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }

    public Collection<T> getPossibleValues() { return values; }

    public abstract String getName(T value);

    public Optional<T> getValue(String serialized) {
        for (T value : values) {
            if (getName(value).equals(serialized)) return Optional.of(value);
        }
        return Optional.empty();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + "}"; }
}
