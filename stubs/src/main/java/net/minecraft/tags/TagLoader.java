// Stand-in for Minecraft's TagLoader: reads data/<ns>/tags/<registry path>/<path>.json from the class path, nested #tags resolved.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public final class TagLoader {
    private static final Map<String, Set<Identifier>> CACHE = new ConcurrentHashMap<>();

    private TagLoader() {}

    public static boolean contains(TagKey<?> tag, Identifier id) {
        return values(tag).contains(id);
    }

    public static Set<Identifier> values(TagKey<?> tag) {
        return values(tag.registry().identifier().getPath(), tag.location(), new HashSet<>());
    }

    private static Set<Identifier> values(String folder, Identifier tag, Set<Identifier> visiting) {
        String cacheKey = folder + "|" + tag;
        Set<Identifier> cached = CACHE.get(cacheKey);
        if (cached != null) return cached;
        if (!visiting.add(tag)) throw new IllegalStateException("Tag cycle at " + tag);
        Set<Identifier> result = new LinkedHashSet<>();
        String path = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = TagLoader.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) result.clear();
                    for (JsonElement entry : json.getAsJsonArray("values")) {
                        // Any "required" flag on an object entry is ignored in this stub, so the
                        // id is added whether or not it exists. Minecraft skips unresolved
                        // optional entries and fails a tag that has an unresolved required one.
                        // Here a referenced tag with no file just adds nothing.
                        String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (value.startsWith("#")) result.addAll(values(folder, Identifier.parse(value.substring(1)), visiting));
                        else result.add(Identifier.parse(value));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
        visiting.remove(tag);
        Set<Identifier> frozen = Collections.unmodifiableSet(result);
        CACHE.put(cacheKey, frozen);
        return frozen;
    }
}
