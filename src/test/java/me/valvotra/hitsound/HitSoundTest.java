/*
 * Checks startup against the HitSound folder in three runs: a fresh game dir gets the bundled
 * sound and a default config; an existing sound file is kept and out-of-range config values are
 * trimmed and clamped; and unparsable JSON falls back to the defaults.
 */
package me.valvotra.hitsound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import me.valvotra.hitsound.manager.HitSoundManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HitSoundTest {
    @TempDir
    Path gameDir;

    @Test
    void startCopiesTheBundledSoundAndLoadsTheConfigClampedOrDefault() throws Exception {
        // No commands are given, so the game starts and quits at once, which is enough for the
        // startup copy and config write.
        Game.run(gameDir);
        Path folder = gameDir.resolve("HitSound");
        assertArrayEquals(HitSound.class.getResourceAsStream("/assets/hitsound/hitsound.wav").readAllBytes(), Files.readAllBytes(folder.resolve("hitsound.wav")));
        assertEquals(JsonParser.parseString("{\"selectedSound\":\"hitsound.wav\",\"volume\":1.0,\"pitch\":1.0,\"overrideSounds\":true}"),
                JsonParser.parseString(Files.readString(folder.resolve("config.json"))));

        // The run below must not replace this file, which shows the bundled sound is copied only
        // when it is missing.
        Files.writeString(folder.resolve("hitsound.wav"), "mine");
        // Each value is out of range: the name has spaces, volume is above 4.0, and pitch is below
        // the minimum.
        Files.writeString(folder.resolve("config.json"), "{\"selectedSound\":\" a.ogg \",\"volume\":9,\"pitch\":0,\"overrideSounds\":false}");
        Game.run(gameDir);
        assertEquals("mine", Files.readString(folder.resolve("hitsound.wav")));
        assertEquals("a.ogg", HitSoundManager.getSelectedSoundId());
        // With this config, volume 9 is clamped to 4.0, pitch 0 is raised to 0.1, and " a.ogg " is
        // trimmed to "a.ogg".
        assertEquals(4.0F, HitSoundManager.getVolume());
        assertEquals(0.1F, HitSoundManager.getPitch());
        assertFalse(HitSoundManager.isOverrideSounds());

        // This JSON is cut off, so it cannot be parsed and the defaults apply again.
        Files.writeString(folder.resolve("config.json"), "{\"volume\": [");
        Game.run(gameDir);
        assertEquals("hitsound.wav", HitSoundManager.getSelectedSoundId());
        assertEquals(1.0F, HitSoundManager.getVolume());
    }
}
