// Stand-in for Minecraft's PotionContents: a potion item's potion, custom effects and colour.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());
    static final int BASE_POTION_COLOR = -13083194;

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    // Hands out each effect, timed ones with their duration scaled (at least one tick).
    public void forEachEffect(Consumer<MobEffectInstance> action, float durationScale) {
        for (MobEffectInstance effect : getAllEffects()) {
            if (effect.getEffect().value().isInstantenous()) action.accept(effect);
            else action.accept(new MobEffectInstance(effect.getEffect(),
                    Math.max(1, (int) (effect.getDuration() * durationScale)), effect.getAmplifier()));
        }
    }

    // The custom colour, else the effect colours averaged by amplifier weight, else the base potion colour.
    public int getColor() {
        if (customColor.isPresent()) return customColor.get();
        int r = 0, g = 0, b = 0, weight = 0;
        for (MobEffectInstance effect : getAllEffects()) {
            int color = effect.getEffect().value().getColor();
            int w = effect.getAmplifier() + 1;
            r += w * (color >> 16 & 255);
            g += w * (color >> 8 & 255);
            b += w * (color & 255);
            weight += w;
        }
        if (weight == 0) return BASE_POTION_COLOR;
        return 0xFF000000 | r / weight << 16 | g / weight << 8 | b / weight;
    }
}
