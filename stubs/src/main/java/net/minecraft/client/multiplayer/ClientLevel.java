// Stand-in for Minecraft's ClientLevel: the client's own level (client side), holding what the client draws.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    // Explosions run on the server; the client only shows them (not modelled).
    @Override
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator damageCalculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
    }
}
