package me.valvotra.hitsound.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.valvotra.hitsound.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks when a hit plays the selected sound. Only hitting another player counts, and selections
 * that are empty, escape the HitSound folder or point to a missing file play nothing. With
 * override on, matching attack and hurt sounds after a hit are silenced for a time, and with
 * override off they all play.
 */
class HitSoundManagerTest {
    /**
     * This prefix is printed for every play of the external hit sound, so searching the output for
     * it counts hit sounds.
     */
    private static final String HIT_SOUND = "Sound hitsound:external";

    @TempDir
    Path gameDir;

    @Test
    void hittingAnotherPlayerPlaysTheSelectedSoundAtThatPlayer() throws Exception {
        // The config has to be written before the run, since it is loaded at startup.
        Game.configure(gameDir, "tones/tone.wav", 2.5F, 1.5F, true);
        Files.createDirectories(gameDir.resolve("HitSound/tones"));
        Files.copy(Game.sound("tone16.wav"), gameDir.resolve("HitSound/tones/tone.wav"));
        // Only the hit on player 2 should play the sound. Hitting mob 3 and attack 1 must not.
        String printed = Game.run(gameDir, "player 2 2 64 0", "attack 2", "mob 3 1 64 0", "attack 3", "attack 1");
        // 1600 bytes is the full 0.1 s mono 16-bit tone at 8000 Hz.
        assertTrue(printed.contains(HIT_SOUND + " at (2.0, 64.0, 0.0) volume 2.5 pitch 1.5, streamed 1600 bytes of PCM_SIGNED 8000.0 Hz"), printed);
        // split yields one more piece than there are matches as long as the output does not end
        // with the marker, so this checks that exactly one hit sound played.
        assertEquals(1, printed.split(HIT_SOUND).length - 1, printed);

        Files.copy(Game.sound("tone16.wav"), gameDir.resolve("outside.wav"));
        assertTrue(HitSoundManager.isValidSelection("tones/tone.wav"));
        // "../outside.wav" resolves to a real file just outside the HitSound folder, so it is
        // refused for its path and not for being missing.
        assertFalse(HitSoundManager.isValidSelection("../outside.wav"));
        // Each of these is written as the selection for a fresh run, and none may make a hit play.
        for (String selection : new String[] {"", "../outside.wav", "tones/missing.wav"}) {
            Game.configure(gameDir, selection, 1.0F, 1.0F, true);
            assertFalse(Game.run(gameDir, "player 2 2 64 0", "attack 2").contains(HIT_SOUND), selection);
        }
    }

    @Test
    void overrideSilencesTheAttackAndHurtSoundsOfAHitForHalfASecond() throws Exception {
        // This plays the hurt sound at the position of the hit player (2, 64, 0).
        String hurt = "sound minecraft:entity.player.hurt 2 64 0";
        // The first hit of a run loads the audio decoders, so the second one is timed
        String printed = Game.run(gameDir, "player 4 2 64 0", "attack 4", "wait 600", "attack 4", hurt, "sound minecraft:entity.player.attack.strong 0 64 0",
                "sound minecraft:entity.player.hurt 9 64 0", "sound minecraft:block.stone.hit 2 64 0", "wait 600", hurt);
        assertTrue(printed.contains("Sound minecraft:entity.player.hurt not started"), printed);
        assertTrue(printed.contains("Sound minecraft:entity.player.attack.strong not started"), printed);
        // The hurt sound at x = 9 is away from the hit player and plays. So does the stone hit at
        // the player's position, because it is not a hit sound.
        assertTrue(printed.contains("Sound minecraft:entity.player.hurt at (9.0, 64.0, 0.0)"), printed);
        assertTrue(printed.contains("Sound minecraft:block.stone.hit at (2.0, 64.0, 0.0)"), printed);
        // Two pieces means exactly one hurt sound played at the player's position: the one after
        // the last wait. The one right after the hit was silenced.
        assertEquals(2, printed.split("Sound minecraft:entity.player.hurt at \\(2.0").length, printed);

        // Override is off here, so the hurt and attack sounds right after the hit both play.
        Game.configure(gameDir, "hitsound.wav", 1.0F, 1.0F, false);
        printed = Game.run(gameDir, "player 5 2 64 0", "attack 5", hurt, "sound minecraft:entity.player.attack.strong 0 64 0");
        assertTrue(printed.contains("Sound minecraft:entity.player.hurt at (2.0, 64.0, 0.0)"), printed);
        assertTrue(printed.contains("Sound minecraft:entity.player.attack.strong at (0.0, 64.0, 0.0)"), printed);
    }
}
