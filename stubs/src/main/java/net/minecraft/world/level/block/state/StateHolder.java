// Stand-in for Minecraft's StateHolder: an immutable set of property values; setValue answers the canonical state.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Offers only getValue, setValue and property queries, without Minecraft's cycle or
 * getOptionalValue.
 */
public abstract class StateHolder<O, S extends StateHolder<O, S>> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        if (old.equals(value)) return (S) this;
        // Minecraft's builds a table of neighbour states up front and looks the result up there,
        // while this copies the value map and asks the definition for the state on each change.
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(",", "[", "]").setEmptyValue("");
        values.forEach((property, value) -> joiner.add(property.getName() + "=" + name(property, value)));
        return owner + joiner.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) { return property.getName((T) value); }
}
