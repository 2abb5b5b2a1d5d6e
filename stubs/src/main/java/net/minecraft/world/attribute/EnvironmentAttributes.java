// Stand-in for Minecraft's EnvironmentAttributes: the environment attributes the mod reads.
package net.minecraft.world.attribute;

import net.minecraft.resources.Identifier;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<BedRule> BED_RULE =
            new EnvironmentAttribute<>(Identifier.withDefaultNamespace("gameplay/bed_rule"), BedRule.CAN_SLEEP_WHEN_DARK);

    private EnvironmentAttributes() {}
}
