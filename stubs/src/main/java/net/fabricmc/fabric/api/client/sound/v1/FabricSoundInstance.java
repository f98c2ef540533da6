// Stand-in for Fabric API's sound API, which it injects into class_1113: a sound may give its own audio stream
package net.fabricmc.fabric.api.client.sound.v1;

import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2960;
import net.minecraft.class_4234;
import net.minecraft.class_4237;

public interface FabricSoundInstance {
    // The game's own sounds are read from its audio files, which the stand-in game has none of
    default CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id, boolean repeatInstantly) {
        return CompletableFuture.failedFuture(new FileNotFoundException("No audio file " + id));
    }
}
