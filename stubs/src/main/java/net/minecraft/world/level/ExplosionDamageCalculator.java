// Stand-in for Minecraft's ExplosionDamageCalculator: per-explosion damage rules (the plain default rules apply).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
