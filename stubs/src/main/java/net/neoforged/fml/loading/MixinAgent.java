// Stand-in for FML's launch: a Java agent that boots Mixin and passes every class through its transformer.
package net.neoforged.fml.loading;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.neoforged.api.distmarker.Dist;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    /** Mixin configs named by the mods.toml files on the class path, in the order found. */
    public static final List<String> CONFIGS = new ArrayList<>();
    private static IMixinTransformer transformer;

    private MixinAgent() {}

    /** The dist of this run: CLIENT unless the system property {@code standin.dist} says DEDICATED_SERVER. */
    public static Dist dist() {
        return Dist.valueOf(System.getProperty("standin.dist", Dist.CLIENT.name()));
    }

    public static boolean isBooted() {
        return transformer != null;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // Mixin logs through log4j's API: its simple logger, since no log4j implementation is on the class path.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment()
            .setSide(dist() == Dist.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.transformerFactory().createTransformer();
        MixinExtrasBootstrap.init();
        for (String config : configsOnClassPath()) {
            CONFIGS.add(config);
            Mixins.addConfiguration(config);
        }
        instrumentation.addTransformer(new Transformer());
    }

    /** Every mixin config that a META-INF/neoforge.mods.toml on the class path names. */
    static List<String> configsOnClassPath() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
        for (URL url : Collections.list(tomls)) {
            try (InputStream in = url.openStream()) {
                String toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                for (String section : toml.split("\\[\\[")) {
                    // Each [[mixins]] block is found by splitting the text on "[[", and only the
                    // first config = in a block is kept. NeoForge reads these entries through its
                    // TOML parser.
                    if (!section.startsWith("mixins]]")) continue;
                    Matcher m = MIXIN_CONFIG.matcher(section);
                    if (m.find()) configs.add(m.group(1));
                }
            }
        }
        return configs;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (internalName == null || redefined != null || skipped(internalName)) return null;
            String name = internalName.replace('/', '.');
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable failure) {
                // A JVM ignores a transformer's exception: stop the run loudly instead.
                System.err.println("[stand-in] mixin failed to apply to " + name);
                failure.printStackTrace();
                System.err.flush();
                Runtime.getRuntime().halt(70);
                return null;
            }
        }

        private static boolean skipped(String name) {
            return name.startsWith("java/") || name.startsWith("javax/") || name.startsWith("jdk/") || name.startsWith("sun/")
                || name.startsWith("com/sun/") || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")
                || name.startsWith("com/llamalad7/") || name.startsWith("org/junit/") || name.startsWith("org/apache/")
                || name.startsWith("org/slf4j/") || name.startsWith("com/google/") || name.startsWith("net/neoforged/fml/loading/");
        }
    }
}
