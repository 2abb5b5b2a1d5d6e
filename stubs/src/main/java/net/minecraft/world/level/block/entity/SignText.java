// Stand-in for Minecraft's SignText: one side of a sign, four lines with colour and glow (immutable; a setter answers itself when nothing changes).
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;

public final class SignText {
    private final Component[] messages;
    private final DyeColor color;
    private final boolean hasGlowingText;

    public SignText() {
        this(new Component[] {Component.literal(""), Component.literal(""), Component.literal(""), Component.literal("")}, DyeColor.BLACK, false);
    }

    public SignText(Component[] messages, DyeColor color, boolean hasGlowingText) {
        this.messages = messages;
        this.color = color;
        this.hasGlowingText = hasGlowingText;
    }

    /**
     * Unlike Minecraft, which keeps separate filtered lines, this stub ignores filtered and always
     * returns the raw line.
     */
    public Component getMessage(int line, boolean filtered) { return messages[line]; }

    public boolean hasMessage(Player player) {
        for (Component message : messages) {
            if (!message.getString().isEmpty()) return true;
        }
        return false;
    }

    public DyeColor getColor() { return color; }

    public SignText setColor(DyeColor color) { return color == this.color ? this : new SignText(messages, color, hasGlowingText); }

    public boolean hasGlowingText() { return hasGlowingText; }

    public SignText setHasGlowingText(boolean glowing) { return glowing == hasGlowingText ? this : new SignText(messages, color, glowing); }
}
