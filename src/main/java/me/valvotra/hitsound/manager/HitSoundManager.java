/*
 * Keeps the global hit sound state: the loaded HitSoundConfig, the HitSound folder in the game
 * directory and a map of recently hit players. initialize must run first; it creates the folder,
 * copies the bundled sounds into it and loads config.json from there, after which the getters and
 * setters read or replace the config record. handleOutgoingPlayerHit plays the selected file at
 * the target player's position. With override on, it also records the target and a suppression
 * deadline 500 ms ahead. shouldSuppressVanillaSound uses those records to decide whether a vanilla
 * attack sound near client.field_1724, or a hurt sound near a recent target, should be dropped.
 */
package me.valvotra.hitsound.manager;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import me.valvotra.hitsound.HitSound;
import me.valvotra.hitsound.audio.ExternalHitSoundInstance;
import me.valvotra.hitsound.config.HitSoundConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class HitSoundManager {
    /**
     * The six attack sound ids that are suppressed while attackSoundSuppressUntilMs has not
     * passed.
     */
    private static final Set<class_2960> ATTACK_SOUND_IDS = Set.of(
            class_2960.method_60655("minecraft", "entity.player.attack.crit"),
            class_2960.method_60655("minecraft", "entity.player.attack.knockback"),
            class_2960.method_60655("minecraft", "entity.player.attack.nodamage"),
            class_2960.method_60655("minecraft", "entity.player.attack.strong"),
            class_2960.method_60655("minecraft", "entity.player.attack.sweep"),
            class_2960.method_60655("minecraft", "entity.player.attack.weak")
    );
    private static final Set<class_2960> HURT_SOUND_IDS = Set.of(
            class_2960.method_60655("minecraft", "entity.player.hurt")
    );

    /**
     * shouldSuppressVanillaSound never suppresses a sound with this id.
     */
    private static final class_2960 CUSTOM_SOUND_ID = class_2960.method_60655("hitsound", "external");
    private static final Set<String> SUPPORTED_EXTENSIONS = Set.of(".mp3", ".ogg", ".wav", ".aif", ".aiff", ".au");
    /**
     * The window after each hit: a hit at time t on the class_156.method_658 clock expires at t +
     * 500.
     */
    private static final long HIT_MARK_DURATION_MS = 500L;

    /**
     * The latest deadline over all hits; it is only ever raised, so an earlier hit never shortens
     * a later window.
     */
    private static long attackSoundSuppressUntilMs;
    // Entity id of each recently hit player mapped to the time its hit mark expires
    private static final Int2LongOpenHashMap PENDING_PLAYER_HITS = new Int2LongOpenHashMap();
    /**
     * Null until initialize runs; each setter swaps in a new record because the record is
     * immutable.
     */
    private static HitSoundConfig config;
    private static Path hitSoundDirectory;

    private HitSoundManager() {
    }

    public static void initialize() {
        // config.json lives in this same folder, next to the sound files.
        hitSoundDirectory = FabricLoader.getInstance().getGameDir().resolve("HitSound");

        try {
            Files.createDirectories(hitSoundDirectory);
            extractBundledSounds();
        } catch (IOException exception) {
            HitSound.LOGGER.error("Failed to create HitSound directory", exception);
        }

        // Runs even if creating the folder failed; load then logs the failed save and falls back
        // to the defaults.
        config = HitSoundConfig.load(getConfigPath());
    }

    public static Path getHitSoundDirectory() {
        return hitSoundDirectory;
    }

    public static Path getConfigPath() {
        return hitSoundDirectory.resolve("config.json");
    }

    public static List<String> getAvailableSoundIds() {
        if (hitSoundDirectory == null || !Files.isDirectory(hitSoundDirectory)) {
            return List.of();
        }

        // Files.walk descends into subfolders, so nested files get ids such as pack/hit.ogg;
        // backslashes become slashes so ids match resolveSoundPath input on any OS. config.json is
        // left out because .json is not a supported extension.
        try (Stream<Path> stream = Files.walk(hitSoundDirectory)) {
            return stream.filter(Files::isRegularFile)
                    .filter(HitSoundManager::isSupportedSoundFile)
                    .map(path -> hitSoundDirectory.relativize(path).toString().replace('\\', '/'))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        } catch (IOException exception) {
            HitSound.LOGGER.error("Failed to list hit sounds", exception);
            return List.of();
        }
    }

    public static String getSelectedSoundId() {
        return config.selectedSound();
    }

    public static void setSelectedSoundId(String selectedSound) {
        // Any string is stored here; whether it names a playable file is checked only when
        // resolveSelectedSoundPath runs.
        config = config.withSelectedSound(selectedSound);
    }

    public static float getVolume() {
        return config.volume();
    }

    public static void setVolume(float volume) {
        config = config.withVolume(volume);
    }

    public static float getPitch() {
        return config.pitch();
    }

    public static void setPitch(float pitch) {
        config = config.withPitch(pitch);
    }

    public static boolean isOverrideSounds() {
        return config.overrideSounds();
    }

    public static void setOverrideSounds(boolean overrideSounds) {
        config = config.withOverrideSounds(overrideSounds);
    }

    public static void saveConfig() {
        config.save(getConfigPath());
    }

    public static void openHitSoundFolder() {
        if (hitSoundDirectory == null) {
            return;
        }

        class_156.method_668().method_672(hitSoundDirectory.toFile());
    }

    public static boolean hasSelectedSound() {
        return resolveSelectedSoundPath() != null;
    }

    public static void handleOutgoingPlayerHit(class_1657 targetPlayer) {
        Path selectedSound = resolveSelectedSoundPath();
        // When no file is selected or ExternalHitSoundInstance refuses it, nothing is played and
        // no suppression is recorded.
        if (selectedSound == null || !ExternalHitSoundInstance.canPlay(selectedSound)) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.method_1483() == null) {
            return;
        }

        // Pruning before each insert keeps the map limited to hits whose window has not yet ended.
        clearExpiredHits();

        long expiresAt = class_156.method_658() + HIT_MARK_DURATION_MS;
        // Targets and the deadline are recorded only with override on; otherwise the custom sound
        // plays alongside the vanilla ones.
        if (config.overrideSounds()) {
            // Hitting the same player again overwrites its entry, e.g. hits at 1000 and 1200 leave
            // one entry expiring at 1700.
            PENDING_PLAYER_HITS.put(targetPlayer.method_5628(), expiresAt);
            attackSoundSuppressUntilMs = Math.max(attackSoundSuppressUntilMs, expiresAt);
        }

        // Volume and pitch come from the sanitized config, so they lie within 0 to 4 and 0.1 to 4.
        client.method_1483().method_4873(new ExternalHitSoundInstance(
                selectedSound,
                targetPlayer.method_23317(),
                targetPlayer.method_23318(),
                targetPlayer.method_23321(),
                config.volume(),
                config.pitch()
        ));
    }

    public static boolean shouldSuppressVanillaSound(class_1113 sound) {
        // Override off, a null id, the custom id and a null client.field_1724 all return false
        // before any timing or distance check runs.
        if (!config.overrideSounds()) {
            return false;
        }

        class_2960 soundId = sound.method_4775();
        if (soundId == null || CUSTOM_SOUND_ID.equals(soundId)) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return false;
        }

        long now = class_156.method_658();
        clearExpiredHits();

        // Attack sounds are played at the local player's position
        if (ATTACK_SOUND_IDS.contains(soundId)) {
            // Both conditions must hold: the deadline has not passed, and the sound lies within
            // distance 4 of client.field_1724, compared as a squared distance of 16.
            return attackSoundSuppressUntilMs >= now
                    && isNear(sound, client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321(), 4.0D);
        }

        // Hurt sounds are played at the position of the player that was hit
        if (HURT_SOUND_IDS.contains(soundId) && client.field_1687 != null) {
            // Each entry is rechecked against now, because clearExpiredHits took its own clock
            // reading. An id that method_8469 does not map to a class_1657 is skipped.
            for (Int2LongMap.Entry entry : PENDING_PLAYER_HITS.int2LongEntrySet()) {
                if (entry.getLongValue() < now) {
                    continue;
                }

                class_1297 entity = client.field_1687.method_8469(entry.getIntKey());
                if (entity instanceof class_1657 && isNear(sound, entity.method_23317(), entity.method_23318(), entity.method_23321(), 4.0D)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isValidSelection(String soundId) {
        // Valid only when the id resolves to an existing supported file inside the folder.
        return soundId != null && !soundId.isBlank() && resolveSoundPath(soundId) != null;
    }

    private static void clearExpiredHits() {
        long now = class_156.method_658();
        // Only entries strictly before now are removed; one expiring exactly now is kept, matching
        // the test in the hurt-sound loop.
        PENDING_PLAYER_HITS.int2LongEntrySet().removeIf(entry -> entry.getLongValue() < now);
    }

    private static void extractBundledSounds() {
        for (String soundId : HitSound.BUNDLED_SOUND_IDS) {
            Path targetPath = hitSoundDirectory.resolve(soundId);
            // An existing file is left alone, so a file the user replaced under the same name is
            // not overwritten on later starts.
            if (Files.isRegularFile(targetPath)) {
                continue;
            }

            // Each id is looked up under /assets/hitsound/ on the classpath; a missing resource is
            // logged and skipped, not treated as an error.
            try (InputStream inputStream = HitSound.class.getResourceAsStream("/assets/hitsound/" + soundId)) {
                if (inputStream == null) {
                    HitSound.LOGGER.warn("Bundled hit sound {} was not found in the mod resources", soundId);
                    continue;
                }

                Files.copy(inputStream, targetPath, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException exception) {
                HitSound.LOGGER.error("Failed to extract bundled hit sound {}", soundId, exception);
            }
        }
    }

    private static boolean isNear(class_1113 sound, double x, double y, double z, double maxDistance) {
        double dx = sound.method_4784() - x;
        double dy = sound.method_4779() - y;
        double dz = sound.method_4778() - z;
        // Squared distances avoid a square root; e.g. offsets 2, 2 and 3 give 17, which is above
        // 16, so that sound is not near.
        return dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance;
    }

    private static Path resolveSelectedSoundPath() {
        String selectedSound = getSelectedSoundId();
        if (selectedSound == null || selectedSound.isBlank()) {
            return null;
        }

        return resolveSoundPath(selectedSound);
    }

    private static Path resolveSoundPath(String soundId) {
        if (hitSoundDirectory == null || soundId == null || soundId.isBlank()) {
            return null;
        }

        // Reject paths that escape the hit sound directory
        Path resolvedPath = hitSoundDirectory.resolve(soundId).normalize();
        // normalize collapses .. segments, so an id like ../options.txt resolves outside the
        // folder and fails startsWith; the path must also be an existing regular file with a
        // supported extension.
        if (!resolvedPath.startsWith(hitSoundDirectory) || !Files.isRegularFile(resolvedPath) || !isSupportedSoundFile(resolvedPath)) {
            return null;
        }

        return resolvedPath;
    }

    private static boolean isSupportedSoundFile(Path path) {
        String fileName = path.getFileName().toString().toLowerCase(Locale.ROOT);
        // The file name is lowercased first, so HIT.OGG matches .ogg.
        return SUPPORTED_EXTENSIONS.stream().anyMatch(fileName::endsWith);
    }
}
