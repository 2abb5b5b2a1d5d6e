// Stand-in for Minecraft's ValueInput: a keyed source of saved values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    boolean getBooleanOr(String key, boolean defaultValue);

    int getIntOr(String key, int defaultValue);

    Optional<Integer> getInt(String key);

    double getDoubleOr(String key, double defaultValue);

    String getStringOr(String key, String defaultValue);
}
