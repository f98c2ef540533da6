/*
 * Runs the game's config screen, opened through the Mod Menu entry, by typed commands. Two runs
 * show that out-of-range and unparsable values block Save and leave config.json at its defaults,
 * while valid values are saved, take effect on the next hit, and Open Folder reports the HitSound
 * folder.
 */
package me.valvotra.hitsound.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import me.valvotra.hitsound.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HitSoundConfigScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void modMenuOpensTheSettingsWhichSaveTheConfigAndOpenTheFolder() throws Exception {
        Path folder = gameDir.resolve("HitSound");
        // A sound in a subfolder should appear in the options by its path relative to HitSound,
        // and notes.txt should be left out as not a sound.
        Files.createDirectories(folder.resolve("sub"));
        Files.copy(Game.sound("tone.ogg"), folder.resolve("sub/tone.ogg"));
        Files.writeString(folder.resolve("sub/notes.txt"), "not a sound");
        // The "config" command opens the screen. Volume 9 is above the 4.0 maximum and "abc" does
        // not parse, so both Save presses are refused.
        String printed = Game.run(gameDir, "config", "set Volume 9", "press Save", "set Volume abc", "press Save");
        assertTrue(printed.contains("HitSound  [Save] [Open Folder]"), printed);
        // The default shown is Disabled, which also heads the option list ahead of the sound
        // files.
        assertTrue(printed.contains("Selected Sound: hitsound.wav (default Disabled; options Disabled, hitsound.wav, sub/tone.ogg)"), printed);
        assertTrue(printed.contains("Not saved: Volume: 9 is not between 0.0 and 4.0"), printed);
        assertTrue(printed.contains("Not saved: Volume: abc is not a valid value"), printed);
        // The first run wrote the default config, and neither refused Save changed it, so volume
        // is still 1.0.
        assertEquals(1.0F, JsonParser.parseString(Files.readString(folder.resolve("config.json"))).getAsJsonObject().get("volume").getAsFloat());

        printed = Game.run(gameDir, "config", "set Selected Sound sub/tone.ogg", "set Override Sounds false", "set Volume 2.5", "set Pitch 0.5",
                "press Save", "player 2 2 64 0", "attack 2", "sound minecraft:entity.player.hurt 2 64 0", "press Open Folder");
        assertEquals(JsonParser.parseString("{\"selectedSound\":\"sub/tone.ogg\",\"volume\":2.5,\"pitch\":0.5,\"overrideSounds\":false}"),
                JsonParser.parseString(Files.readString(folder.resolve("config.json"))));
        // 2048 bytes is the decoded length of tone.ogg. The sound plays at the position of player
        // 2, with the saved volume and pitch.
        assertTrue(printed.contains("Sound hitsound:external at (2.0, 64.0, 0.0) volume 2.5 pitch 0.5, streamed 2048 bytes"), printed);
        // With Override Sounds saved as false, the hurt sound at the hit player still plays.
        assertTrue(printed.contains("Sound minecraft:entity.player.hurt at (2.0, 64.0, 0.0)"), printed);
        assertTrue(printed.contains("Opening folder " + folder), printed);
    }
}
