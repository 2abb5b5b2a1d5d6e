/*
 * Checks the GUI model picked for a charged crossbow by its load. draw resolves a new crossbow
 * through the item model resolver in the GUI display context. It submits the render state to a new
 * collector and returns the item nodes in order. A pickaxe load gives two nodes, the mod's
 * crossbow model and the pickaxe on the rail. An arrow load gives only the vanilla crossbow model.
 */
package com.valvavio.qianhongintuitive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valvavio.qianhongintuitive.StandInWorld;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class LoadedCrossbowRenderTest {
    @Test
    void aCrossbowLoadedWithAToolShowsTheModsModelAndTheToolOnTheRailWhileArrowsStayVanilla() {
        Minecraft minecraft = new Minecraft(new StandInWorld().server);
        List<SubmitNodeCollector.ItemNode> pickaxe = draw(minecraft, new ItemStack(Items.IRON_PICKAXE));
        assertEquals("qianhong_intuitive_shooting:item/crossbow_loaded_without_projectile", pickaxe.get(0).model().toString());
        assertEquals("minecraft:item/iron_pickaxe", pickaxe.get(1).model().toString());
        // DIAGONAL_TOOL in the GUI: scale 0.64.
        assertEquals(0.64F, pickaxe.get(1).pose().getScale(new Vector3f()).x, 1.0E-5F);

        List<SubmitNodeCollector.ItemNode> arrow = draw(minecraft, new ItemStack(Items.ARROW));
        // One node means an arrow load adds no drawn item beside the crossbow.
        assertEquals(1, arrow.size());
        assertEquals("minecraft:item/crossbow", arrow.getFirst().model().toString());
    }

    private static List<SubmitNodeCollector.ItemNode> draw(Minecraft minecraft, ItemStack load) {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(load));
        ItemStackRenderState state = new ItemStackRenderState();
        minecraft.getItemModelResolver().updateForTopItem(state, crossbow, ItemDisplayContext.GUI, minecraft.level, minecraft.player, 0);
        // A new PoseStack and collector for each call keep the nodes of the two draws apart.
        SubmitNodeCollector collector = new SubmitNodeCollector();
        state.submit(new PoseStack(), collector, 0, 0, 0);
        return collector.items;
    }
}
