// Stand-in for Minecraft's Potions: the potions the mod names, registered in the potion registry.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion("water"));

    private static Holder<Potion> register(String name, Potion potion) {
        return BuiltInRegistries.POTION.wrapAsHolder(Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), potion));
    }
}
