// Stand-in for Minecraft's UUIDUtil: UUID codecs (a UUID as four ints).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    /**
     * Decoding casts the tag to IntArrayTag, so any other tag shape throws ClassCastException; the
     * game's codec reads the four ints as an int stream.
     */
    public static final Codec<UUID> CODEC = Codec.of(uuid -> new IntArrayTag(uuidToIntArray(uuid)), tag -> uuidFromIntArray(((IntArrayTag) tag).getAsIntArray()));
    public static final Codec<Set<UUID>> CODEC_SET = CODEC.listOf().xmap(LinkedHashSet::new, java.util.ArrayList::new);

    private UUIDUtil() {}

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] ints) {
        if (ints.length != 4) throw new IllegalArgumentException("UUID needs 4 ints, got " + ints.length);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }
}
