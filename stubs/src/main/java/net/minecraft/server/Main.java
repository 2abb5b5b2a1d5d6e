// Stand-in for Minecraft's server main: starts the plain server with the mods loaded, ticks it, prints what loaded;
// with --gametest runs every registered game test instead and prints their results.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.MixinAgent;
import net.neoforged.fml.loading.MixinService;
import net.neoforged.api.distmarker.Dist;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        // Minecraft's server main has no --ticks option and runs until stopped; here --ticks must
        // come first, and without it the loop runs 20 ticks.
        int ticks = args.length > 1 && args[0].equals("--ticks") ? Integer.parseInt(args[1]) : 20;
        if (!MixinAgent.isBooted()) throw new IllegalStateException("start with -javaagent:<stand-in jar>");
        FMLLoader.load();
        if (args.length > 0 && args[0].equals("--gametest")) {
            GameTestRunner.runAll(System.out);
            return;
        }
        System.out.println("dist: " + FMLLoader.getDist());
        for (String id : FMLLoader.MOD_BUSES.keySet()) System.out.println("mod loaded: " + id + " (" + ModList.get().isLoaded(id) + ")");
        for (Object mod : FMLLoader.MOD_INSTANCES) System.out.println("mod class constructed: " + mod.getClass().getName());
        System.out.println("mixins applied: " + loadMixinTargets().size() + " " + MixinService.appliedMixins());
        for (var id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals("minecraft")) System.out.println("entity type registered: " + id);
        }
        System.out.println("listeners on the game bus: " + FMLLoader.gameBusListeners);
        MinecraftServer server = new MinecraftServer();
        // Each tick gets a supplier that always says time is left, and nothing waits between
        // ticks, unlike Minecraft's fixed tick rate.
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
        System.out.println("server ticked " + ticks + " times; game time " + server.overworld().getGameTime());
    }

    /** Loads every class that a mixin of the configs targets (read from the @Mixin annotations), so that each mixin applies now. */
    public static List<String> loadMixinTargets() throws IOException, ClassNotFoundException {
        for (String name : MixinAgent.CONFIGS) {
            JsonObject config;
            try (InputStream in = ClassLoader.getSystemResourceAsStream(name)) {
                config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = config.get("package").getAsString();
            List<JsonElement> mixins = new ArrayList<>();
            for (String side : FMLLoader.getDist() == Dist.CLIENT ? List.of("mixins", "client") : List.of("mixins", "server")) {
                if (config.has(side)) config.getAsJsonArray(side).forEach(mixins::add);
            }
            for (JsonElement mixin : mixins) {
                try (InputStream in = ClassLoader.getSystemResourceAsStream((pkg + "." + mixin.getAsString()).replace('.', '/') + ".class")) {
                    for (String target : targets(in.readAllBytes())) Class.forName(target);
                }
            }
        }
        return MixinService.appliedMixins();
    }

    private static List<String> targets(byte[] mixinClass) {
        List<String> targets = new ArrayList<>();
        new ClassReader(mixinClass).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String n, Object value) {
                                targets.add(value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.'));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return targets;
    }
}
