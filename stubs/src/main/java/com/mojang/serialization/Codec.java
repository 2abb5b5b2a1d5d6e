// Stand-in for DataFixerUpper's Codec: here a two-way mapping between a value and an NBT tag.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = of(IntTag::new, tag -> ((NumericTag) tag).intValue());
    Codec<Double> DOUBLE = of(DoubleTag::new, tag -> ((NumericTag) tag).doubleValue());
    Codec<String> STRING = of(StringTag::new, tag -> ((StringTag) tag).value());

    Tag encode(A value);

    // Throws (ClassCastException, IllegalArgumentException...) when the tag does not hold an A.
    A decode(Tag tag);

    /**
     * DataFixerUpper's parse takes a DynamicOps and returns a DataResult carrying the error. This
     * stub instead catches any RuntimeException from decode, and gives an empty Optional for that
     * and for a null result.
     */
    default Optional<A> parse(Tag tag) {
        try {
            return Optional.ofNullable(decode(tag));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<? super Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) { return encoder.apply(value); }

            @Override
            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) list.add(encode(value));
            return list;
        }, tag -> {
            List<A> values = new ArrayList<>();
            for (Tag element : (ListTag) tag) values.add(decode(element));
            return values;
        });
    }
}
