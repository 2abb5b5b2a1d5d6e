// Stand-in for Minecraft's client main: starts the client with its integrated server and the mods loaded, has the local
// player draw a crossbow, ticks, and prints what one frame drew.
package net.minecraft.client.main;

import java.util.Locale;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.MixinAgent;
import org.joml.Vector3f;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        // Only a first argument "--ticks" followed by a number is read, and 20 ticks are run
        // without it; Minecraft's own client main instead parses its launch options, such as the
        // user name and game directory, and opens a game window.
        int ticks = args.length > 1 && args[0].equals("--ticks") ? Integer.parseInt(args[1]) : 20;
        if (!MixinAgent.isBooted()) throw new IllegalStateException("start with -javaagent:<stand-in jar>");
        FMLLoader.load();
        System.out.println("dist: " + FMLLoader.getDist());
        for (Object mod : FMLLoader.MOD_INSTANCES) System.out.println("mod class constructed: " + mod.getClass().getName());
        System.out.println("mixins applied: " + net.minecraft.server.Main.loadMixinTargets().size());
        System.out.println("GUI layers: " + Gui.LAYERS.stream().map(layer -> layer.id().toString()).toList());
        Minecraft minecraft = new Minecraft(new MinecraftServer());
        var player = minecraft.player;
        player.snapTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        // Hotbar: an empty crossbow (held), stone in slot 2, a crossbow charged with an iron pickaxe in slot 5.
        player.getInventory().setItem(0, new ItemStack(Items.CROSSBOW));
        player.getInventory().setItem(2, new ItemStack(Items.STONE, 3));
        ItemStack loaded = new ItemStack(Items.CROSSBOW);
        loaded.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.IRON_PICKAXE)));
        player.getInventory().setItem(5, loaded);
        // One entity of each type the mods registered, 6 blocks ahead of the player, flying away from it.
        for (var id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (id.getNamespace().equals("minecraft")) continue;
            Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(id).create(minecraft.level, EntitySpawnReason.COMMAND);
            entity.snapTo(0.5, 2.5, 6.5);
            entity.setDeltaMovement(0.0, 0.0, 1.0);
            minecraft.level.addFreshEntity(entity);
            System.out.println("entity " + id + " drawn by " + minecraft.getEntityRenderDispatcher().getRenderer(entity).getClass().getName());
        }
        System.out.println("use held crossbow: " + minecraft.gameMode.useItem(player, InteractionHand.MAIN_HAND) + "; using " + player.getUseItem());
        for (int i = 0; i < ticks; i++) minecraft.tick();
        Minecraft.Frame frame = minecraft.renderFrame(DeltaTracker.ONE);
        System.out.println("client ticked " + ticks + " times; one frame drew:");
        for (SubmitNodeCollector.ItemNode node : frame.world().items) System.out.println("  world: model " + node.model() + " at " + at(node));
        for (GuiGraphics.Drawn drawn : frame.gui().drawn) {
            System.out.printf(Locale.ROOT, "  gui: %s %s at (%d, %d) %dx%d color %08x%n", drawn.kind(), drawn.subject(), drawn.x(), drawn.y(), drawn.width(), drawn.height(), drawn.color());
            for (SubmitNodeCollector.ItemNode node : drawn.models()) System.out.println("       model " + node.model() + " at " + at(node));
        }
    }

    private static String at(SubmitNodeCollector.ItemNode node) {
        Vector3f at = node.pose().getTranslation(new Vector3f());
        return String.format(Locale.ROOT, "(%.3f, %.3f, %.3f) scale %.3f", at.x, at.y, at.z, node.pose().getScale(new Vector3f()).x);
    }
}
