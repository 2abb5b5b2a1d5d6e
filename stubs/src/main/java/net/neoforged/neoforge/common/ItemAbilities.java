// Stand-in for NeoForge's ItemAbilities: the item abilities the mod asks about.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility HOE_TILL = new ItemAbility("till");
    public static final ItemAbility SHEARS_DIG = new ItemAbility("shears_dig");

    private ItemAbilities() {
    }
}
