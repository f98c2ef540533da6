// Stand-in for the Fabric Loader: reads the fabric.mod.json of each mod on the class path and runs its entrypoints
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final List<JsonObject> MODS = readMods();

    private Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    // Called by the client as it starts, with its --gameDir argument
    public void startClient(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : getMods()) {
            JsonObject modEntrypoints = mod.getAsJsonObject("entrypoints");
            JsonArray classNames = modEntrypoints == null ? null : modEntrypoints.getAsJsonArray(key);
            for (JsonElement className : classNames == null ? new JsonArray() : classNames) {
                try {
                    // Each entry must be a plain class name built through a public no-argument
                    // constructor, whereas the real loader also accepts object entries and
                    // Class::member references.
                    entrypoints.add(type.cast(Class.forName(className.getAsString()).getConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, exception);
                }
            }
        }
        return entrypoints;
    }

    public static List<JsonObject> getMods() {
        return MODS;
    }

    private static List<JsonObject> readMods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return mods;
    }
}
