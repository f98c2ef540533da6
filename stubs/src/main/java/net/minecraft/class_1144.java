// Stand-in for Minecraft's SoundManager and its sound system. There are no audio files or sound card here:
// minecraft: sounds play as the game's own, other ids must be registered in an assets/<namespace>/sounds.json on the
// class path, and a streamed one is read through its audio stream to the end and closed. Each play is printed.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class class_1144 {
    private final class_4237 loader = new class_4237();
    // The sound events of each namespace, read once from its sounds.json files
    private final Map<String, JsonObject> soundEvents = new HashMap<>();

    public class_1140.class_11518 method_4873(class_1113 sound) {
        class_2960 id = sound.method_4775();
        String played = "Sound " + id + " at (" + sound.method_4784() + ", " + sound.method_4779() + ", " + sound.method_4778()
                + ") volume " + sound.getVolume() + " pitch " + sound.getPitch();
        JsonObject file = "minecraft".equals(id.namespace()) ? new JsonObject() : findSoundFile(id);
        if (file == null) {
            System.out.println(played + ": no such sound");
            return class_1140.class_11518.field_60956;
        }
        if (file.has("stream") && file.get("stream").getAsBoolean()) {
            class_2960 fileId = class_2960.parse(file.get("name").getAsString());
            try (class_4234 stream = sound.getAudioStream(loader, fileId, false).join()) {
                long length = 0;
                for (ByteBuffer buffer = stream.method_19720(4096); buffer.hasRemaining(); buffer = stream.method_19720(4096)) {
                    length += buffer.remaining();
                }
                played += ", streamed " + length + " bytes of " + stream.method_19719();
            } catch (IOException | RuntimeException exception) {
                System.out.println(played + ": stream failed, " + (exception.getCause() == null ? exception : exception.getCause()));
                return class_1140.class_11518.field_60956;
            }
        }
        System.out.println(played);
        return class_1140.class_11518.STARTED;
    }

    // The first sound file that the sounds.json of the id's namespace gives for it
    private JsonObject findSoundFile(class_2960 id) {
        JsonObject event = soundEvents.computeIfAbsent(id.namespace(), class_1144::readSoundEvents).getAsJsonObject(id.path());
        if (event == null) {
            return null;
        }
        // Always the first listed sound; Minecraft picks among them at random by weight.
        JsonElement file = event.getAsJsonArray("sounds").get(0);
        return file.isJsonObject() ? file.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject readSoundEvents(String namespace) {
        JsonObject events = new JsonObject();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/" + namespace + "/sounds.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(event -> {
                        if (!events.has(event.getKey())) {
                            events.add(event.getKey(), event.getValue());
                        }
                    });
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return events;
    }
}
