// Stand-in for Minecraft's EnchantmentEffectComponents: the effect kinds an enchantment can carry.
package net.minecraft.world.item.enchantment;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.sounds.SoundEvent;

public final class EnchantmentEffectComponents {
    public static final DataComponentType<List<Holder<SoundEvent>>> TRIDENT_SOUND = new DataComponentType<>();
    // Used by the crossbow and trident code; each value is the amount added per level.
    public static final DataComponentType<Float> PROJECTILE_COUNT = new DataComponentType<>();
    public static final DataComponentType<Float> PROJECTILE_SPREAD = new DataComponentType<>();
    public static final DataComponentType<Float> TRIDENT_RETURN_ACCELERATION = new DataComponentType<>();
    // Ammunition use is set to 0 for arrows.
    public static final DataComponentType<Boolean> AMMO_USE = new DataComponentType<>();

    private EnchantmentEffectComponents() {}
}
