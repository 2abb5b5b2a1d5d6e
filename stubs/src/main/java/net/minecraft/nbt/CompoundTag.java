// Stand-in for Minecraft's CompoundTag: a map from names to tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy, tag -> ((CompoundTag) tag).copy());
    /**
     * Insertion order is kept here; Minecraft backs the tag with a HashMap, which promises no
     * order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public @Nullable Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public @Nullable Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public void putBoolean(String key, boolean value) { put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public void putInt(String key, int value) { put(key, new IntTag(value)); }
    public void putDouble(String key, double value) { put(key, new DoubleTag(value)); }
    public void putString(String key, String value) { put(key, new StringTag(value)); }
    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    private Optional<NumericTag> number(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.intValue() != 0); }
    /**
     * Number.intValue truncates, so a DoubleTag of -1.5 reads -1 here but -2 in Minecraft, which
     * floors.
     */
    public Optional<Integer> getInt(String key) { return number(key).map(NumericTag::intValue); }
    public Optional<Double> getDouble(String key) { return number(key).map(NumericTag::doubleValue); }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.getAsIntArray()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encode(value));
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : codec.parse(tag);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Prints {a=IntTag[value=1]}, not Minecraft's SNBT {a:1}.
     */
    @Override
    public String toString() { return tags.toString(); }
}
