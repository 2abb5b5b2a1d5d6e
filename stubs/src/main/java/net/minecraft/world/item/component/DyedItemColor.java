// Stand-in for Minecraft's DyedItemColor: a dyeable item's colour and the vanilla dye mixing.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb) {
    // Averages the present colour and the dyes per channel, then rescales to the mean brightest channel.
    public static ItemStack applyDyes(ItemStack stack, List<DyeItem> dyes) {
        if (!stack.is(ItemTags.DYEABLE)) return ItemStack.EMPTY;
        ItemStack result = stack.copyWithCount(1);
        int r = 0, g = 0, b = 0, brightest = 0, count = 0;
        DyedItemColor current = result.get(DataComponents.DYED_COLOR);
        if (current != null) {
            int c = current.rgb();
            r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255;
            brightest += Math.max(c >> 16 & 255, Math.max(c >> 8 & 255, c & 255));
            count++;
        }
        for (DyeItem dye : dyes) {
            int c = dye.getDyeColor().getTextureDiffuseColor();
            r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255;
            brightest += Math.max(c >> 16 & 255, Math.max(c >> 8 & 255, c & 255));
            count++;
        }
        // When there is no present colour and no dye this returns the single-item copy unchanged,
        // unlike Minecraft, which has no such check and divides by this zero count.
        if (count == 0) return result;
        r /= count; g /= count; b /= count;
        float meanBrightest = (float) brightest / count;
        float max = Math.max(r, Math.max(g, b));
        if (max > 0) {
            r = (int) (r * meanBrightest / max);
            g = (int) (g * meanBrightest / max);
            b = (int) (b * meanBrightest / max);
        }
        result.set(DataComponents.DYED_COLOR, new DyedItemColor(r << 16 | g << 8 | b));
        return result;
    }
}
