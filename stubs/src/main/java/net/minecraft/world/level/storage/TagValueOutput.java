// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag output;

    private TagValueOutput(CompoundTag output) {
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        // Reporter and registries are ignored, so codecs get no registry context and write
        // failures go unreported, unlike Minecraft.
        return new TagValueOutput(new CompoundTag());
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) { output.store(key, codec, value); }

    @Override
    public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }

    @Override
    public void putInt(String key, int value) { output.putInt(key, value); }

    @Override
    public void putDouble(String key, double value) { output.putDouble(key, value); }

    @Override
    public void putString(String key, String value) { output.putString(key, value); }

    public CompoundTag buildResult() { return output; }
}
