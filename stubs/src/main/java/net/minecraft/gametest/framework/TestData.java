// Stand-in for Minecraft's TestData: a game test's environment, structure, timeout, setup ticks, required flag and rotation.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;

public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks, int setupTicks,
        boolean required, Rotation rotation) {
}
