// Stand-in for Mojang's RenderPipeline: names how a draw would be rendered (the render pipeline itself is not modelled).
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}
