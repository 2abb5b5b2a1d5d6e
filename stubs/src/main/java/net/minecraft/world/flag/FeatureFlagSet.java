// Stand-in for Minecraft's FeatureFlagSet: a set of enabled experimental features (none are modelled).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
