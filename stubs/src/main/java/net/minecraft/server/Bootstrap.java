// Stand-in for Minecraft's Bootstrap: initialises every constant holder so that the registries are filled.
package net.minecraft.server;

public final class Bootstrap {
    private static final String[] HOLDERS = {
        "net.minecraft.core.component.DataComponents", "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.item.Items", "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.entity.EntityType", "net.minecraft.world.level.gameevent.GameEvent",
        "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.damagesource.DamageTypes",
    };
    private static volatile boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only class initialisation runs; Minecraft's bootstrap also sets up dispenser behaviours
        // and checks the registries.
        for (String name : HOLDERS) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // a holder the stand-in does not have: nothing to register
            }
        }
    }
}
