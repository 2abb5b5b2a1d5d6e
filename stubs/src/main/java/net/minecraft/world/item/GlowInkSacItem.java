// Stand-in for Minecraft's GlowInkSacItem: makes sign text glow.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SignBlockEntity;

public class GlowInkSacItem extends Item implements SignApplicator {
    public GlowInkSacItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean tryApplyToSign(Level level, SignBlockEntity sign, boolean front, Player player) {
        // Plays no sound when the text changes, unlike Minecraft.
        return sign.updateText(text -> text.setHasGlowingText(true), front);
    }
}
