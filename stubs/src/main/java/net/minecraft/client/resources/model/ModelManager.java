// Stand-in for Minecraft's ModelManager: item models by id, read from the item definitions on the class path.
package net.minecraft.client.resources.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.item.BlockModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;

public class ModelManager {
    public static final Identifier MISSING_MODEL = Identifier.withDefaultNamespace("builtin/missing");
    private final Map<Identifier, ItemModel> itemModels = new HashMap<>();

    public ItemModel getItemModel(Identifier id) { return itemModels.computeIfAbsent(id, ModelManager::load); }

    // assets/<ns>/items/<path>.json {"model": {"type": "minecraft:model", "model": "<model id>"}} whose model file
    // assets/<ns>/models/<path>.json exists; vanilla's own assets are not shipped, so a minecraft item stands for its
    // model minecraft:item/<path>. Anything else is the missing model, as in the game.
    private static ItemModel load(Identifier id) {
        if (id.getNamespace().equals("minecraft")) return new BlockModelWrapper(Identifier.withDefaultNamespace("item/" + id.getPath()));
        URL definition = resource(id, "items");
        if (definition == null) return new BlockModelWrapper(MISSING_MODEL);
        try (InputStream in = definition.openStream()) {
            JsonObject model = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("model");
            if (!model.get("type").getAsString().equals("minecraft:model")) {
                throw new IllegalStateException(id + ": only plain minecraft:model item models are read here");
            }
            Identifier modelId = Identifier.parse(model.get("model").getAsString());
            boolean present = modelId.getNamespace().equals("minecraft") || resource(modelId, "models") != null;
            return new BlockModelWrapper(present ? modelId : MISSING_MODEL);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static URL resource(Identifier id, String folder) {
        return ClassLoader.getSystemResource("assets/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json");
    }
}
