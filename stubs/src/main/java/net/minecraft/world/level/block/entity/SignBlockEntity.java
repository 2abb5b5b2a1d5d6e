// Stand-in for Minecraft's SignBlockEntity: a sign's front and back text and its wax (saved flat: front_line0..3, front_color, front_glowing, back_..., is_waxed; the front faces south).
package net.minecraft.world.level.block.entity;

import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean isWaxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    public SignText getText(boolean isFrontText) { return isFrontText ? frontText : backText; }

    public boolean updateText(UnaryOperator<SignText> updater, boolean isFrontText) {
        SignText old = getText(isFrontText);
        SignText changed = updater.apply(old);
        if (changed == old) return false;
        if (isFrontText) frontText = changed;
        else backText = changed;
        setChanged();
        return true;
    }

    public boolean isWaxed() { return isWaxed; }

    // The plain sign stands unrotated: its front text faces south (+Z).
    public boolean isFacingFrontText(Player player) { return player.getZ() >= worldPosition.getZ() + 0.5; }

    @Override
    protected void loadAdditional(ValueInput input) {
        frontText = loadText(input, "front_");
        backText = loadText(input, "back_");
        isWaxed = input.getBooleanOr("is_waxed", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        saveText(output, "front_", frontText);
        saveText(output, "back_", backText);
        output.putBoolean("is_waxed", isWaxed);
    }

    private static SignText loadText(ValueInput input, String side) {
        Component[] messages = new Component[4];
        for (int i = 0; i < 4; i++) messages[i] = Component.literal(input.getStringOr(side + "line" + i, ""));
        return new SignText(messages, DyeColor.valueOf(input.getStringOr(side + "color", "BLACK")), input.getBooleanOr(side + "glowing", false));
    }

    private static void saveText(ValueOutput output, String side, SignText text) {
        // Only each line's plain string is saved, so styling is lost on reload, where Minecraft
        // keeps the whole text component.
        for (int i = 0; i < 4; i++) output.putString(side + "line" + i, text.getMessage(i, false).getString());
        output.putString(side + "color", text.getColor().name());
        output.putBoolean(side + "glowing", text.hasGlowingText());
    }
}
