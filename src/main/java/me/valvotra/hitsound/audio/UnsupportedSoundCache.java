/*
 * Remembers which files failed to open, keyed by absolute normalized path and tagged with each
 * file's size and modification time. A block lasts only while the file keeps the same stamp, so
 * editing or replacing it lets it be tried again.
 */
package me.valvotra.hitsound.audio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;

final class UnsupportedSoundCache {
    private static final ConcurrentHashMap<Path, FileStamp> BLOCKED_FILES = new ConcurrentHashMap<>();

    private UnsupportedSoundCache() {
    }

    static boolean isBlocked(Path path) {
        Path normalizedPath = normalize(path);
        FileStamp currentStamp = FileStamp.read(normalizedPath);
        FileStamp blockedStamp = BLOCKED_FILES.get(normalizedPath);
        if (blockedStamp == null) {
            return false;
        }
        if (blockedStamp.equals(currentStamp)) {
            return true;
        }
        // The two-argument remove drops the entry only if it still holds this stale stamp, so a
        // concurrent mark with a newer stamp survives.
        BLOCKED_FILES.remove(normalizedPath, blockedStamp);
        return false;
    }

    /**
     * Returns true when the path was not blocked before or was blocked under a different stamp;
     * repeated failures of an unchanged file return false.
     */
    static boolean mark(Path path) {
        Path normalizedPath = normalize(path);
        FileStamp currentStamp = FileStamp.read(normalizedPath);
        FileStamp previousStamp = BLOCKED_FILES.put(normalizedPath, currentStamp);
        return !currentStamp.equals(previousStamp);
    }

    static void clear(Path path) {
        BLOCKED_FILES.remove(normalize(path));
    }

    private static Path normalize(Path path) {
        return path.toAbsolutePath().normalize();
    }

    /**
     * A file that cannot be read gets (-1, -1), so a missing file stays blocked while it remains
     * missing.
     */
    private record FileStamp(long size, long lastModified) {
        private static FileStamp read(Path path) {
            try {
                return new FileStamp(Files.size(path), Files.getLastModifiedTime(path).toMillis());
            } catch (IOException exception) {
                return new FileStamp(-1L, -1L);
            }
        }
    }
}
