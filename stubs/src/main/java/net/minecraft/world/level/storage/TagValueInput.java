// Stand-in for Minecraft's TagValueInput: a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final CompoundTag input;

    private TagValueInput(CompoundTag input) {
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        // Reporter and registries are ignored, so codecs get no registry context and read failures
        // go unreported, unlike Minecraft.
        return new TagValueInput(tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) { return input.read(key, codec); }

    @Override
    public boolean getBooleanOr(String key, boolean defaultValue) { return input.getBoolean(key).orElse(defaultValue); }

    @Override
    public int getIntOr(String key, int defaultValue) { return input.getInt(key).orElse(defaultValue); }

    @Override
    public Optional<Integer> getInt(String key) { return input.getInt(key); }

    @Override
    public double getDoubleOr(String key, double defaultValue) { return input.getDouble(key).orElse(defaultValue); }

    @Override
    public String getStringOr(String key, String defaultValue) { return input.getString(key).orElse(defaultValue); }
}
