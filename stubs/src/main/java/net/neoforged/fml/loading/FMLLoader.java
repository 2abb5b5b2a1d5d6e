// Stand-in for FML's loader: finds the mods on the class path, constructs their @Mod classes on their mod bus,
// registers their @EventBusSubscriber classes and posts the registration events.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class FMLLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    /** One bus per loaded mod id. */
    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    /** The constructed @Mod instances, in load order. */
    public static final List<Object> MOD_INSTANCES = new ArrayList<>();
    /** The @EventBusSubscriber classes registered. */
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    /** How many listeners and subscribers were added to the game bus. */
    public static int gameBusListeners;
    private static boolean loaded;

    private FMLLoader() {}

    public static Dist getDist() {
        return MixinAgent.dist();
    }

    /** Loads every mod once: the host's own ids, then each mods.toml's mods, their classes, and the registration events. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        ModList.get().setLoaded("minecraft", true);
        ModList.get().setLoaded("neoforge", true);
        try {
            Class.forName("net.minecraft.server.Bootstrap").getMethod("bootStrap").invoke(null);
            List<ModRoot> roots = new ArrayList<>();
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                roots.add(ModRoot.of(url));
            }
            for (ModRoot root : roots) {
                for (String id : root.modIds) {
                    ModList.get().setLoaded(id, true);
                    MOD_BUSES.put(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
                }
            }
            for (ModRoot root : roots) root.construct(getDist());
            for (IEventBus bus : MOD_BUSES.values()) {
                for (Registry<?> registry : BuiltInRegistries.REGISTRY) bus.post(new RegisterEvent(registry));
            }
            postModEvent("net.neoforged.neoforge.event.RegisterGameTestsEvent");
            if (getDist() == Dist.CLIENT) {
                postModEvent("net.neoforged.neoforge.client.event.EntityRenderersEvent$RegisterRenderers");
                postModEvent("net.neoforged.neoforge.client.event.RegisterGuiLayersEvent");
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
    }

    /** The game bus as handed out: the real bus, counting the listeners added to it. */
    public static IEventBus counting(IEventBus bus) {
        return (IEventBus) Proxy.newProxyInstance(IEventBus.class.getClassLoader(), new Class<?>[] {IEventBus.class}, (proxy, method, args) -> {
            if (method.getName().equals("addListener") || method.getName().equals("register")) gameBusListeners++;
            try {
                return method.invoke(bus, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** Posts a mod-bus event made by its no-argument constructor on every mod bus, if the host has that event. */
    private static void postModEvent(String className) throws ReflectiveOperationException {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException absent) {
            return;
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        for (IEventBus bus : MOD_BUSES.values()) bus.post((Event) constructor.newInstance());
    }

    /** A class-path root holding a mods.toml: its mod ids and the annotated classes under it. */
    private record ModRoot(List<String> modIds, Map<String, Map<String, Object>> mods, Map<String, Map<String, Object>> subscribers) {
        static ModRoot of(URL toml) throws IOException, URISyntaxException {
            List<String> ids = new ArrayList<>();
            try (InputStream in = toml.openStream()) {
                // The mods.toml is not parsed as TOML here: every modId = "..." that appears
                // before the first [[dependencies is taken by pattern, so a commented-out line
                // still counts. NeoForge reads the file with a TOML parser.
                Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[dependencies")[0]);
                while (m.find()) ids.add(m.group(1));
            }
            ModRoot root = new ModRoot(ids, new LinkedHashMap<>(), new LinkedHashMap<>());
            if (toml.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    for (var entry : Collections.list(jar.entries())) {
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                root.scan(in.readAllBytes());
                            }
                        }
                    }
                }
            } else {
                Path base = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                        root.scan(Files.readAllBytes(file));
                    }
                }
            }
            return root;
        }

        /** Reads a class's annotations without loading it (mixin classes must not be loaded). */
        void scan(byte[] bytes) {
            ClassReader reader = new ClassReader(bytes);
            String name = reader.getClassName().replace('/', '.');
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    Map<String, Map<String, Object>> target = descriptor.equals(MOD) ? mods : descriptor.equals(SUBSCRIBER) ? subscribers : null;
                    if (target == null) return null;
                    Map<String, Object> values = new LinkedHashMap<>();
                    target.put(name, values);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            values.put(key, value);
                        }

                        @Override
                        public AnnotationVisitor visitArray(String key) {
                            List<String> dists = new ArrayList<>();
                            values.put(key, dists);
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) {
                                    dists.add(value);
                                }
                            };
                        }

                        @Override
                        public void visitEnum(String key, String d, String value) {
                            values.put(key, List.of(value));
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }

        void construct(Dist dist) throws ReflectiveOperationException {
            for (var mod : mods.entrySet()) {
                if (!forDist(mod.getValue().get("dist"), dist)) continue;
                String id = (String) mod.getValue().get("value");
                IEventBus bus = MOD_BUSES.get(id);
                Class<?> type = Class.forName(mod.getKey());
                Constructor<?> constructor = type.getDeclaredConstructors()[0];
                Object[] args = new Object[constructor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> p = constructor.getParameterTypes()[i];
                    // Only IEventBus and Dist parameters are filled here, and any other parameter
                    // type, such as ModContainer, gets null. NeoForge also injects the mod's
                    // container.
                    args[i] = p == IEventBus.class ? bus : p == Dist.class ? dist : null;
                }
                constructor.setAccessible(true);
                MOD_INSTANCES.add(constructor.newInstance(args));
            }
            for (var subscriber : subscribers.entrySet()) {
                if (!forDist(subscriber.getValue().get("value"), dist)) continue;
                Object modId = subscriber.getValue().getOrDefault("modid", modIds.get(0));
                Class<?> type = Class.forName(subscriber.getKey());
                SUBSCRIBERS.add(type);
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                        listen(IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]) ? MOD_BUSES.get(modId) : NeoForge.EVENT_BUS, method);
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Event> void listen(IEventBus bus, Method method) {
            method.setAccessible(true);
            Class<T> type = (Class<T>) method.getParameterTypes()[0];
            Consumer<T> listener = event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method + " failed", e.getCause() != null ? e.getCause() : e);
                }
            };
            bus.addListener(type, listener);
        }

        private static boolean forDist(Object dists, Dist dist) {
            return dists == null || ((List<?>) dists).contains(dist.name());
        }
    }
}
