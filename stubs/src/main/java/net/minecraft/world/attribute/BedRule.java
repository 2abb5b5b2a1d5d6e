// Stand-in for Minecraft's BedRule: what a bed does in a dimension (only whether it explodes is read).
package net.minecraft.world.attribute;

public record BedRule(boolean explodes) {
    public static final BedRule CAN_SLEEP_WHEN_DARK = new BedRule(false);
    public static final BedRule EXPLODES = new BedRule(true);
}
