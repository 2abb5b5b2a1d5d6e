// Stand-in for Minecraft's Consumable: how an item is eaten or drunk and what consuming it does.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.level.Level;

public record Consumable(float consumeSeconds, Holder<SoundEvent> sound, List<ConsumeEffect> onConsumeEffects) {
    public static final Consumable DEFAULT_FOOD = new Consumable(1.6F, SoundEvents.GENERIC_EAT, List.of());

    public int consumeTicks() {
        return (int) (consumeSeconds * 20.0F);
    }

    // Applies the effects, then uses one item up.
    public ItemStack onConsume(Level level, LivingEntity entity, ItemStack stack) {
        if (!level.isClientSide()) onConsumeEffects.forEach(effect -> effect.apply(level, stack, entity));
        stack.consume(1, entity);
        return stack;
    }
}
