// Stand-in for Minecraft's FireworkExplosion: the shape, colours and effects of one firework burst.
package net.minecraft.world.item.component;

import java.util.List;

public record FireworkExplosion(Shape shape, List<Integer> colors, List<Integer> fadeColors, boolean hasTrail, boolean hasTwinkle) {
    public static final FireworkExplosion DEFAULT = new FireworkExplosion(Shape.SMALL_BALL, List.of(), List.of(), false, false);

    public enum Shape { SMALL_BALL, LARGE_BALL, STAR, CREEPER, BURST }
}
