// Stand-in for Minecraft's FishingRodItem: the fishing rod item type.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
