// Stand-in for Minecraft's EnvironmentAttributeSystem: a level's environment values (set per dimension, no biomes).
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    /** Sets a dimension-wide value (the level does this for its dimension, e.g. BED_RULE EXPLODES in the Nether). */
    public <T> EnvironmentAttributeSystem set(EnvironmentAttribute<T> attribute, T value) {
        values.put(attribute, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 position) {
        return (T) values.getOrDefault(attribute, attribute.defaultValue());
    }

    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos position) { return getValue(attribute, Vec3.atCenterOf(position)); }
}
