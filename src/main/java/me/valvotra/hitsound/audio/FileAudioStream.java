/*
 * Supplies decoded PCM to the sound engine from a file on disk, in one of two modes chosen in the
 * constructor. If Java Sound recognizes the file, it is streamed and converted where possible to
 * 16-bit signed little-endian PCM with one or two channels. If Java Sound rejects the file,
 * WaveAudioDecoder decodes all of it into pcmData and both streams stay null. method_19720 serves
 * whole frames from whichever source is active and returns an empty buffer at the end; close
 * releases any open streams.
 */
package me.valvotra.hitsound.audio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.class_4234;

import org.lwjgl.BufferUtils;

public final class FileAudioStream implements class_4234 {
    /**
     * Both streams are null in the in-memory mode; decodedStream may be the same object as
     * sourceStream when no conversion was applied.
     */
    private final AudioInputStream sourceStream;
    private final AudioInputStream decodedStream;
    private final AudioFormat format;
    private final int frameSize;
    /**
     * Non-null only in the in-memory mode, where pcmOffset is the next unread byte.
     */
    private final byte[] pcmData;
    private int pcmOffset;

    public FileAudioStream(Path path) throws IOException {
        AudioInputStream openedSourceStream = null;
        AudioInputStream openedDecodedStream = null;
        byte[] resolvedPcmData = null;
        AudioFormat resolvedFormat;
        int resolvedFrameSize;
        try {
            openedSourceStream = AudioSystem.getAudioInputStream(path.toFile());
            AudioFormat sourceFormat = openedSourceStream.getFormat();
            // Requests at most two channels and at least one, so a six-channel source asks for
            // stereo and an unspecified count of -1 asks for mono.
            int channels = Math.max(1, Math.min(sourceFormat.getChannels(), 2));
            // An unknown sample rate, reported as a non-positive value, falls back to 44100 Hz.
            float sampleRate = sourceFormat.getSampleRate() > 0.0F ? sourceFormat.getSampleRate() : 44100.0F;
            AudioFormat targetFormat = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    sampleRate,
                    16,
                    channels,
                    channels * 2,
                    sampleRate,
                    false
            );

            // Without a converter the source stream is used as is, and it must then pass the PCM
            // check below.
            openedDecodedStream = AudioSystem.isConversionSupported(targetFormat, sourceFormat)
                    ? AudioSystem.getAudioInputStream(targetFormat, openedSourceStream)
                    : openedSourceStream;
            resolvedFormat = openedDecodedStream.getFormat();
            if (!isSupportedPcmFormat(resolvedFormat)) {
                throw new IOException("Unsupported decoded audio format: " + resolvedFormat);
            }
            // Kept at 1 or more so the modulo arithmetic in the read methods never divides by
            // zero.
            resolvedFrameSize = Math.max(1, resolvedFormat.getFrameSize());
        } catch (UnsupportedAudioFileException exception) {
            DecodedAudioData fallback = WaveAudioDecoder.decode(path);
            resolvedFormat = fallback.format();
            resolvedFrameSize = Math.max(1, resolvedFormat.getFrameSize());
            resolvedPcmData = fallback.pcmData();
        } catch (IOException exception) {
            closeQuietly(openedDecodedStream, openedSourceStream);
            throw exception;
        }

        this.sourceStream = openedSourceStream;
        this.decodedStream = openedDecodedStream;
        this.format = resolvedFormat;
        this.frameSize = resolvedFrameSize;
        this.pcmData = resolvedPcmData;
    }

    private static boolean isSupportedPcmFormat(AudioFormat format) {
        return format.getChannels() >= 1
                && format.getChannels() <= 2
                && (format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED || format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)
                && (format.getSampleSizeInBits() == 8 || format.getSampleSizeInBits() == 16);
    }

    /**
     * Closes decodedStream only when it is a separate wrapper, so a shared stream is not closed
     * twice, and goes on even if either close fails.
     */
    private static void closeQuietly(AudioInputStream decodedStream, AudioInputStream sourceStream) {
        try {
            if (decodedStream != null && decodedStream != sourceStream) {
                decodedStream.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (sourceStream != null) {
                sourceStream.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public AudioFormat method_19719() {
        return this.format;
    }

    @Override
    public ByteBuffer method_19720(int size) throws IOException {
        if (this.pcmData != null) {
            return readFromMemory(size);
        }

        // Rounds the request down to whole frames but never below one frame: with 4-byte frames,
        // 4097 becomes 4096 and 2 becomes 4.
        int chunkSize = Math.max(this.frameSize, size - (size % this.frameSize));
        byte[] bytes = new byte[chunkSize];
        int read = this.decodedStream.read(bytes, 0, chunkSize);
        if (read <= 0) {
            return ByteBuffer.allocate(0);
        }

        // Returns only whole frames, so a read of 10 bytes with 4-byte frames hands back 8.
        int alignedRead = read - (read % this.frameSize);
        if (alignedRead <= 0) {
            return ByteBuffer.allocate(0);
        }

        // LWJGL allocates a direct buffer; flip leaves it at position 0 with limit alignedRead for
        // the consumer.
        ByteBuffer buffer = BufferUtils.createByteBuffer(alignedRead);
        buffer.put(bytes, 0, alignedRead);
        buffer.flip();
        return buffer;
    }

    private ByteBuffer readFromMemory(int size) {
        if (this.pcmOffset >= this.pcmData.length) {
            return ByteBuffer.allocate(0);
        }

        int chunkSize = Math.max(this.frameSize, size - (size % this.frameSize));
        int remaining = this.pcmData.length - this.pcmOffset;
        int read = Math.min(remaining, chunkSize);
        // When fewer bytes than one frame remain, nothing is returned and the offset stays put, so
        // every later call also returns empty.
        int alignedRead = read - (read % this.frameSize);
        if (alignedRead <= 0) {
            return ByteBuffer.allocate(0);
        }

        ByteBuffer buffer = BufferUtils.createByteBuffer(alignedRead);
        buffer.put(this.pcmData, this.pcmOffset, alignedRead);
        buffer.flip();
        this.pcmOffset += alignedRead;
        return buffer;
    }

    @Override
    public void close() throws IOException {
        // Both null means the in-memory mode, where there is nothing to release.
        if (this.decodedStream == null && this.sourceStream == null) {
            return;
        }

        // The finally closes the source even when closing the wrapper throws.
        try {
            if (this.decodedStream != this.sourceStream) {
                this.decodedStream.close();
            }
        } finally {
            this.sourceStream.close();
        }
    }
}
