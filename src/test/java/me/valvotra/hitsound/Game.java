/*
 * Test helper that drives the game in-process: configure writes a HitSound config before a run,
 * and run feeds the commands through a swapped System.in and captures System.out as a string. Both
 * streams are global to the JVM, so two runs must never overlap, and each run restores the streams
 * in a finally block even when the game throws.
 */
package me.valvotra.hitsound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.valvotra.hitsound.config.HitSoundConfig;

import net.minecraft.client.main.Main;

// Starts the stand-in client on a game dir, types the commands and returns what it printed
public final class Game {
    private Game() {
    }

    // A test sound file
    public static Path sound(String name) {
        // The path is relative to the working directory, so tests that use it must run from the
        // project root.
        return Path.of("src/test/resources/sounds", name);
    }

    // Writes the HitSound folder's config.json before the game starts
    public static void configure(Path gameDir, String selectedSound, float volume, float pitch, boolean overrideSounds) throws IOException {
        // The folder is created first so that the save has a directory to write config.json into.
        Files.createDirectories(gameDir.resolve("HitSound"));
        new HitSoundConfig(selectedSound, volume, pitch, overrideSounds).save(gameDir.resolve("HitSound/config.json"));
    }

    public static String run(Path gameDir, String... commands) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The commands are sent one per line, and quit is always added after them so the game's
        // input loop ends; with no commands, quit is the only line typed.
        System.setIn(new ByteArrayInputStream((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8)));
        // Autoflush is on so each println reaches the buffer at once and nothing is left unflushed
        // when the run ends.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[] {"--gameDir", gameDir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // The buffer is read only after the original streams are back.
        return printed.toString(StandardCharsets.UTF_8);
    }
}
