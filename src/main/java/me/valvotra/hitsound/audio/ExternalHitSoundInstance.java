/*
 * Plays a sound file from disk as a positioned sound instance, ignoring the loader it is handed.
 * getAudioStream opens a FileAudioStream on the stored path. On success it clears any block for
 * that file in UnsupportedSoundCache. On failure it blocks the file and logs only when the file's
 * stamp differs from the last recorded failure. Callers can check canPlay first to skip files that
 * already failed and have not changed since.
 */
package me.valvotra.hitsound.audio;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import me.valvotra.hitsound.HitSound;

import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_3419;
import net.minecraft.class_4234;
import net.minecraft.class_4237;

public final class ExternalHitSoundInstance extends class_1102 {
    private static final class_2960 SOUND_ID = class_2960.method_60655("hitsound", "external");

    private final Path path;

    public static boolean canPlay(Path path) {
        return !UnsupportedSoundCache.isBlocked(path);
    }

    /**
     * Copies volume, pitch and the x, y, z position into the inherited fields.
     */
    public ExternalHitSoundInstance(Path path, double x, double y, double z, float volume, float pitch) {
        super(SOUND_ID, class_3419.field_15248, class_1113.method_43221());
        this.path = path;
        this.field_5442 = volume;
        this.field_5441 = pitch;
        this.field_5439 = x;
        this.field_5450 = y;
        this.field_5449 = z;
        this.field_5440 = class_1113.class_1114.field_5476;
    }

    @Override
    public CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id, boolean repeatInstantly) {
        try {
            FileAudioStream stream = new FileAudioStream(this.path);
            UnsupportedSoundCache.clear(this.path);
            return CompletableFuture.completedFuture(stream);
        } catch (IOException exception) {
            if (UnsupportedSoundCache.mark(this.path)) {
                HitSound.LOGGER.error("Failed to open selected hit sound {}", this.path, exception);
            }
            return CompletableFuture.failedFuture(exception);
        }
    }
}
