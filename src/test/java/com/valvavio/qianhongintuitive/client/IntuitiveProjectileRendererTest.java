/*
 * Checks the renderer the dispatcher picks for the mod's IntuitiveProjectile carrier. For a
 * carried iron pickaxe moving along +x, the extracted state marks it as a tool and turns the model
 * to yaw 90 and pitch 90. The frame then submits the pickaxe's own item model with display context
 * NONE. Once another entity rides the carrier, the frame submits no item at all.
 */
package com.valvavio.qianhongintuitive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvavio.qianhongintuitive.StandInWorld;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class IntuitiveProjectileRendererTest {
    @Test
    void theRegisteredRendererDrawsACarriedToolInFlightPoseAndHidesItUnderAPassenger() {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        IntuitiveProjectile carrier = ModEntityTypes.INTUITIVE_PROJECTILE.get().create(minecraft.level, EntitySpawnReason.COMMAND);
        carrier.setItem(new ItemStack(Items.IRON_PICKAXE));
        carrier.snapTo(0.5, 2.5, 6.5);
        // The velocity (1, 0, 0) points along +x, and the expected yaw and pitch of 90 degrees
        // hold for this direction.
        carrier.setDeltaMovement(1.0, 0.0, 0.0);
        minecraft.level.addFreshEntity(carrier);

        IntuitiveProjectileRenderState state = (IntuitiveProjectileRenderState) minecraft.getEntityRenderDispatcher().extractEntity(carrier, 1.0F);
        assertTrue(state.tool);
        assertEquals(90.0F, state.modelYawDegrees, 1.0E-4F);
        assertEquals(90.0F, state.modelPitchDegrees, 1.0E-4F);
        // The pickaxe is taken as the first item node the world pass submits.
        SubmitNodeCollector.ItemNode drawn = minecraft.renderFrame(DeltaTracker.ONE).world().items.getFirst();
        assertEquals(Identifier.withDefaultNamespace("item/iron_pickaxe"), drawn.model());
        assertEquals(ItemDisplayContext.NONE, drawn.displayContext());

        // The snowball mounts the carrier as a passenger, and the carried item is no longer drawn.
        EntityType.SNOWBALL.create(minecraft.level, EntitySpawnReason.COMMAND).startRiding(carrier);
        assertTrue(minecraft.renderFrame(DeltaTracker.ONE).world().items.isEmpty());
    }
}
