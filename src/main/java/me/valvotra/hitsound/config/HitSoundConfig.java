/*
 * Holds the hit sound settings as an immutable record and stores them as pretty-printed JSON. load
 * reads the file key by key and uses the default value for any key that is missing, not a
 * primitive, or not convertible; when no file exists it writes the defaults out first. Every
 * with-method and save pass through sanitize, which trims the selected sound, turns null into an
 * empty string and keeps volume within 0 to 4 and pitch within 0.1 to 4. Failures while reading or
 * writing are logged, and load then returns the defaults.
 */
package me.valvotra.hitsound.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import me.valvotra.hitsound.HitSound;

public record HitSoundConfig(String selectedSound, float volume, float pitch, boolean overrideSounds) {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Used when the file is absent or unreadable, and as the per-key fallback; its values already
     * lie inside the sanitize ranges.
     */
    private static final HitSoundConfig DEFAULT = new HitSoundConfig("hitsound.wav", 1.0F, 1.0F, true);

    public static HitSoundConfig load(Path path) {
        // A missing file, or a directory at that path, is answered with the defaults, which are
        // also written to disk so a file exists afterwards unless that write fails.
        if (!Files.isRegularFile(path)) {
            DEFAULT.save(path);
            return DEFAULT;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            // getAsJsonObject throws for a top-level array or primitive; the RuntimeException
            // handler below then returns the defaults.
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // Values read from disk are clamped here, e.g. a stored volume of 9.5 becomes 4.0 and
            // a pitch of 0 becomes 0.1.
            return new HitSoundConfig(
                    getString(object, "selectedSound", DEFAULT.selectedSound()),
                    getFloat(object, "volume", DEFAULT.volume()),
                    getFloat(object, "pitch", DEFAULT.pitch()),
                    getBoolean(object, "overrideSounds", DEFAULT.overrideSounds())
            ).sanitize();
        } catch (IOException exception) {
            HitSound.LOGGER.error("Failed to load hit sound config", exception);
            return DEFAULT;
        } catch (RuntimeException exception) {
            HitSound.LOGGER.error("Failed to parse hit sound config", exception);
            return DEFAULT;
        }
    }

    public HitSoundConfig withSelectedSound(String selectedSound) {
        return new HitSoundConfig(selectedSound == null ? "" : selectedSound.trim(), volume, pitch, overrideSounds).sanitize();
    }

    public HitSoundConfig withVolume(float volume) {
        return new HitSoundConfig(selectedSound, volume, pitch, overrideSounds).sanitize();
    }

    public HitSoundConfig withPitch(float pitch) {
        return new HitSoundConfig(selectedSound, volume, pitch, overrideSounds).sanitize();
    }

    public HitSoundConfig withOverrideSounds(boolean overrideSounds) {
        return new HitSoundConfig(selectedSound, volume, pitch, overrideSounds).sanitize();
    }

    public void save(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                // The sanitized copy is written, so the file holds in-range numbers even when this
                // instance was built directly through the record constructor.
                GSON.toJson(this.sanitize(), writer);
            }
        } catch (IOException exception) {
            HitSound.LOGGER.error("Failed to save hit sound config", exception);
        }
    }

    /**
     * Builds a new record; a NaN or infinite volume or pitch becomes 1.0, and finite values are
     * clamped, e.g. volume -2 becomes 0 and pitch 7 becomes 4.
     */
    private HitSoundConfig sanitize() {
        return new HitSoundConfig(
                selectedSound == null ? "" : selectedSound.trim(),
                clamp(volume, 0.0F, 4.0F, 1.0F),
                clamp(pitch, 0.1F, 4.0F, 1.0F),
                overrideSounds
        );
    }

    private static float clamp(float value, float min, float max, float fallback) {
        // Without this check NaN would pass through Math.min and Math.max unchanged, and infinity
        // would be pinned to a bound instead of reset.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return fallback;
        }

        return Math.max(min, Math.min(max, value));
    }

    private static String getString(JsonObject object, String key, String fallback) {
        // Number and boolean primitives come back as their text, while objects, arrays and JSON
        // null use the fallback.
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : fallback;
    }

    private static float getFloat(JsonObject object, String key, float fallback) {
        // getAsFloat throws NumberFormatException for a non-numeric string such as "loud"; the
        // catch turns that into the fallback.
        try {
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsFloat() : fallback;
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        try {
            // A non-boolean primitive is parsed as text, so only the string "true", ignoring case,
            // gives true; the number 1 gives false.
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException exception) {
            return fallback;
        }
    }
}
