// Stand-in for Minecraft's AudioStream: PCM audio read in chunks, empty at the end
package net.minecraft;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface class_4234 extends Closeable {
    AudioFormat method_19719();

    ByteBuffer method_19720(int size) throws IOException;
}
