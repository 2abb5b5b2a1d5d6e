// Stand-in for Minecraft's client: the integrated server, the client level with the local player, and the client's tick and frame.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.CrashReport;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    // The GUI size of the default 854x480 window at GUI scale 2.
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    @Nullable private static Minecraft instance;
    private final MinecraftServer singleplayerServer;
    public final ClientLevel level;
    public final MultiPlayerGameMode gameMode;
    public final LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    @Nullable public Screen screen;
    private final ModelManager modelManager = new ModelManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver(modelManager);
    private final EntityRenderDispatcher entityRenderDispatcher;
    public final ItemInHandRenderer itemInHandRenderer;
    @Nullable private CrashReport delayedCrash;

    // Made after the mods loaded, so that the renderers they registered are built.
    public Minecraft(MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        level = new ClientLevel(singleplayerServer.overworld().dimension());
        gameMode = new MultiPlayerGameMode(this);
        player = new LocalPlayer(level, "player", gameMode);
        level.addFreshEntity(player);
        entityRenderDispatcher = new EntityRenderDispatcher(itemModelResolver);
        itemInHandRenderer = new ItemInHandRenderer(player);
        instance = this;
    }

    public static Minecraft getInstance() {
        if (instance == null) throw new IllegalStateException("no client started");
        return instance;
    }

    public ModelManager getModelManager() { return modelManager; }

    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    // The report stops the game at the start of the next tick or frame.
    public void delayCrash(CrashReport report) { delayedCrash = report; }

    @Nullable public CrashReport getDelayedCrash() { return delayedCrash; }

    // The integrated server's tick, then the client's (its entities follow the server, which is not modelled: no networking).
    public void tick() {
        crashIfDelayed();
        singleplayerServer.tickServer(() -> true);
        itemInHandRenderer.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // One frame: every entity of the client level but the local player seen from its eyes, then the HUD and the screen.
    public Frame renderFrame(DeltaTracker deltaTracker) {
        crashIfDelayed();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        entityRenderDispatcher.camera.pos = player.getEyePosition();
        entityRenderDispatcher.camera.orientation.rotationYXZ((float) Math.PI - player.getYRot() * Mth.DEG_TO_RAD, -player.getXRot() * Mth.DEG_TO_RAD, 0.0F);
        SubmitNodeCollector world = new SubmitNodeCollector();
        for (Entity entity : level.getAllEntities()) {
            EntityRenderState state = entity == player ? null : entityRenderDispatcher.extractEntity(entity, partialTick);
            if (state != null) entityRenderDispatcher.submit(state, new PoseStack(), world);
        }
        GuiGraphics graphics = new GuiGraphics(this, GUI_WIDTH, GUI_HEIGHT);
        gui.render(graphics, deltaTracker);
        if (screen != null) screen.render(graphics, 0, 0, partialTick);
        return new Frame(world, graphics);
    }

    private void crashIfDelayed() {
        if (delayedCrash != null) throw new IllegalStateException("the game crashed: " + delayedCrash.getTitle(), delayedCrash.getException());
    }

    public record Frame(SubmitNodeCollector world, GuiGraphics gui) {
    }
}
