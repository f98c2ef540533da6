/*
 * Starts the mod on the client: when the loader runs its client entrypoints, HitSoundManager is
 * initialized first and then the sound folder it reports is written to the log.
 */
package me.valvotra.hitsound;

import java.util.List;

import me.valvotra.hitsound.manager.HitSoundManager;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HitSound implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("hitsound");
    // Sound files shipped under /assets/hitsound/ and copied into the HitSound folder
    public static final List<String> BUNDLED_SOUND_IDS = List.of("hitsound.wav");

    @Override
    public void onInitializeClient() {
        HitSoundManager.initialize();
        LOGGER.info("HitSound started, sounds in {}", HitSoundManager.getHitSoundDirectory());
    }
}
