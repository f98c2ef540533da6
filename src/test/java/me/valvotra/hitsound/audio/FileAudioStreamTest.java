/*
 * Tests the audio decoding path. Every sample format is read through FileAudioStream in odd-sized
 * chunks, WaveAudioDecoder is checked directly on MS ADPCM, on a trailing odd chunk and on inputs
 * it refuses, and ExternalHitSoundInstance together with UnsupportedSoundCache is checked to stop
 * retrying a file that failed once until its contents change.
 */
package me.valvotra.hitsound.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import me.valvotra.hitsound.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileAudioStreamTest {
    @TempDir
    Path folder;

    @Test
    void everyFormatGivesPcmOfItsLengthInFrameSizedChunks() throws IOException {
        // 0.1 s tones at 8000 Hz, the .aiff in stereo; .ogg and .mp3 decode to whole codec blocks, the .mp3 at 22050 Hz
        Map<String, Integer> lengths = Map.of("tone16.wav", 1600, "tone8.wav", 1600, "tone.aiff", 3200, "tone.au", 1600,
                "tone.ogg", 2048, "tone.mp3", 6912, "adpcm.wav", 1600);
        // Worked example: mono 16-bit audio at 8000 Hz for 0.1 s is 800 samples × 2 bytes = 1600
        // bytes, and the stereo .aiff doubles that to 3200.
        for (Map.Entry<String, Integer> file : lengths.entrySet()) {
            try (FileAudioStream stream = new FileAudioStream(Game.sound(file.getKey()))) {
                int frameSize = stream.method_19719().getFrameSize();
                int length = 0;
                // 999 is odd and not a multiple of any frame size, so the stream has to round each
                // chunk down to whole frames. An empty chunk ends the stream.
                for (ByteBuffer chunk = stream.method_19720(999); chunk.hasRemaining(); chunk = stream.method_19720(999)) {
                    assertEquals(0, chunk.remaining() % frameSize, file.getKey());
                    length += chunk.remaining();
                }
                // Whatever the source sample size (tone8.wav, ADPCM, codecs), the output is always
                // 16-bit PCM.
                assertEquals(16, stream.method_19719().getSampleSizeInBits(), file.getKey());
                assertEquals(file.getValue(), length, file.getKey());
            }
        }
    }

    @Test
    void waveDecoderDecodesMsAdpcmAndRefusesWhatItCannotDecode() throws IOException {
        // Both files hold the same tone, so the lossy ADPCM result is compared with the plain
        // 16-bit PCM one.
        ShortBuffer decoded = samples(WaveAudioDecoder.decode(Game.sound("adpcm.wav")).pcmData());
        ShortBuffer tone = samples(WaveAudioDecoder.decode(Game.sound("tone16.wav")).pcmData());
        assertEquals(tone.remaining(), decoded.remaining());
        for (int index = 0; index < tone.remaining(); index++) {
            // A tolerance of 1000 per sample allows for ADPCM's quantisation error. The samples
            // only have to track the tone, not match it exactly.
            assertTrue(Math.abs(decoded.get(index) - tone.get(index)) < 1000, "sample " + index);
        }

        // a last chunk of odd size without its pad byte
        Path odd = Files.copy(Game.sound("adpcm.wav"), folder.resolve("odd.wav"));
        // The appended chunk is "junk" with a little-endian size of 1 and one data byte, but it
        // lacks the pad byte that RIFF requires after an odd-sized chunk, so the file ends one
        // byte early.
        Files.write(odd, new byte[] {'j', 'u', 'n', 'k', 1, 0, 0, 0, 0}, StandardOpenOption.APPEND);
        // The decoder must still give the same PCM: twice the sample count in bytes, with the
        // truncated trailing chunk ignored.
        assertEquals(decoded.remaining() * 2, WaveAudioDecoder.decode(odd).pcmData().length);

        Path text = Files.writeString(folder.resolve("text.wav"), "not a sound");
        assertThrows(IOException.class, () -> WaveAudioDecoder.decode(text));
        byte[] wave = Files.readAllBytes(Game.sound("tone16.wav"));
        // In a canonical WAV, offset 20 is the low byte of the fmt chunk's format tag (a 12-byte
        // RIFF header plus an 8-byte chunk header). Setting it to 3 marks IEEE float samples,
        // which the decoder refuses by name.
        wave[20] = 3;
        Path floatWave = Files.write(folder.resolve("float.wav"), wave);
        assertEquals("Unsupported wave format tag: 3", assertThrows(IOException.class, () -> WaveAudioDecoder.decode(floatWave)).getMessage());
    }

    @Test
    void aFileThatCannotBeDecodedFailsOnceAndIsSkippedUntilItChanges() throws IOException {
        Path file = Files.writeString(folder.resolve("text.wav"), "not a sound");
        ExternalHitSoundInstance sound = new ExternalHitSoundInstance(file, 0, 0, 0, 1, 1);
        // Decoding fails through the returned future, not as a thrown exception, so the caller
        // sees a completed-exceptionally future.
        assertTrue(sound.getAudioStream(null, null, false).isCompletedExceptionally());
        // After one failed decode, the file is reported as unplayable, so it is not decoded again
        // on every hit.
        assertFalse(ExternalHitSoundInstance.canPlay(file));
        // Marking the same unchanged file a second time returns false, since the failed decode
        // above has already recorded it.
        assertFalse(UnsupportedSoundCache.mark(file));

        // The new text differs in content and length, which is enough for the file to count as
        // changed and be tried again.
        Files.writeString(file, "still not a sound");
        assertTrue(ExternalHitSoundInstance.canPlay(file));
    }

    private static ShortBuffer samples(byte[] pcm) {
        // WAV PCM is little-endian, so the bytes are read as little-endian 16-bit samples.
        return ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    }
}
