/*
 * Decodes a RIFF WAVE file read fully into memory, as a fallback for files Java Sound cannot open.
 * decode walks the chunks, collecting fmt, fact and data, then dispatches on the format tag. Plain
 * PCM is passed through with a matching format, while MS ADPCM blocks are expanded to 16-bit
 * signed little-endian PCM. ADPCM decoding keeps per-channel predictor state in ChannelState,
 * seeded from each block header and advanced by decodeNibble for every 4-bit code. Malformed or
 * unsupported input throws IOException.
 */
package me.valvotra.hitsound.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;

final class WaveAudioDecoder {
    private static final int WAVE_FORMAT_PCM = 1;
    private static final int WAVE_FORMAT_MS_ADPCM = 2;
    /**
     * Multiplies the step size after each decoded code, indexed by the unsigned 4-bit value; the
     * product is divided by 256.
     */
    private static final int[] ADAPTATION_TABLE = {
            230, 230, 230, 230, 307, 409, 512, 614,
            768, 614, 512, 409, 307, 230, 230, 230
    };
    /**
     * Used when the fmt chunk lists no coefficients; entries at the same index in both arrays form
     * one predictor pair.
     */
    private static final int[] DEFAULT_COEFF1 = {256, 512, 0, 192, 240, 460, 392};
    private static final int[] DEFAULT_COEFF2 = {0, -256, 0, 64, 0, -208, -232};

    private WaveAudioDecoder() {
    }

    /**
     * The header must be RIFF, a skipped four-byte size, then WAVE. Unknown chunks are skipped,
     * and if a chunk type repeats, the last one read wins.
     */
    static DecodedAudioData decode(Path path) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(path)).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.remaining() < 12 || !"RIFF".equals(readFourCc(buffer))) {
            throw new IOException("Unsupported wave file header");
        }
        buffer.getInt();
        if (!"WAVE".equals(readFourCc(buffer))) {
            throw new IOException("Unsupported wave file header");
        }

        WaveFormat format = null;
        byte[] data = null;
        Integer sampleCount = null;
        // Each chunk starts with an eight-byte id and size header; fewer than eight trailing bytes
        // are ignored.
        while (buffer.remaining() >= 8) {
            String chunkId = readFourCc(buffer);
            int chunkSize = buffer.getInt();
            // A size beyond the remaining bytes is rejected, so a truncated chunk fails rather
            // than being read short.
            if (chunkSize < 0 || chunkSize > buffer.remaining()) {
                throw new IOException("Invalid wave chunk size");
            }

            int chunkStart = buffer.position();
            // The slice starts at the chunk body and is cut to its size, so parsers cannot run
            // past it, and reading it leaves the outer position unchanged.
            ByteBuffer chunk = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
            chunk.limit(chunkSize);

            switch (chunkId) {
                case "fmt " -> format = parseFormat(chunk);
                // The fact chunk's first four bytes give the frame count, which later caps MS
                // ADPCM output.
                case "fact" -> {
                    if (chunk.remaining() >= 4) {
                        sampleCount = chunk.getInt();
                    }
                }
                case "data" -> {
                    data = new byte[chunk.remaining()];
                    chunk.get(data);
                }
                default -> {
                }
            }

            // RIFF chunks are padded to an even length; the last one may lack its pad byte
            buffer.position(Math.min(buffer.limit(), chunkStart + chunkSize + (chunkSize & 1)));
        }

        if (format == null || data == null) {
            throw new IOException("Missing wave format or data chunk");
        }

        return switch (format.formatTag) {
            case WAVE_FORMAT_PCM -> decodePcm(format, data);
            case WAVE_FORMAT_MS_ADPCM -> decodeMsAdpcm(format, data, sampleCount);
            default -> throw new IOException("Unsupported wave format tag: " + format.formatTag);
        };
    }

    /**
     * Passes the data through unchanged; WAVE stores 8-bit samples unsigned and 16-bit samples
     * signed, both little-endian, which the format mirrors.
     */
    private static DecodedAudioData decodePcm(WaveFormat format, byte[] data) throws IOException {
        if (format.channels < 1 || format.channels > 2) {
            throw new IOException("Unsupported PCM channel count: " + format.channels);
        }
        if (format.bitsPerSample != 8 && format.bitsPerSample != 16) {
            throw new IOException("Unsupported PCM bits per sample: " + format.bitsPerSample);
        }

        // Frame size is channels times bytes per sample, e.g. 4 for 16-bit stereo.
        AudioFormat audioFormat = new AudioFormat(
                format.bitsPerSample == 8 ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED,
                format.sampleRate,
                format.bitsPerSample,
                format.channels,
                Math.max(1, format.channels * (format.bitsPerSample / 8)),
                format.sampleRate,
                false
        );
        return new DecodedAudioData(audioFormat, data);
    }

    /**
     * A block holds a seven-byte header per channel followed by packed 4-bit codes. The header's
     * two samples become the block's first two frames, and every code yields one further sample.
     */
    private static DecodedAudioData decodeMsAdpcm(WaveFormat format, byte[] data, Integer sampleCount) throws IOException {
        if (format.channels < 1 || format.channels > 2) {
            throw new IOException("Unsupported MS ADPCM channel count: " + format.channels);
        }
        if (format.bitsPerSample != 4 || format.blockAlign <= 0 || format.samplesPerBlock <= 0) {
            throw new IOException("Invalid MS ADPCM wave metadata");
        }

        int[] coeff1 = format.coeff1.length == 0 ? DEFAULT_COEFF1 : format.coeff1;
        int[] coeff2 = format.coeff2.length == 0 ? DEFAULT_COEFF2 : format.coeff2;
        ByteBuffer input = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Without a positive fact count, decoding stops only when the data runs out.
        int targetFrames = sampleCount != null && sampleCount > 0 ? sampleCount : Integer.MAX_VALUE;
        int framesWritten = 0;
        // Per channel: one predictor byte, a two-byte delta and two two-byte samples.
        int headerSize = format.channels * 7;

        while (input.remaining() >= headerSize && framesWritten < targetFrames) {
            // The last block may be shorter than blockAlign, so it is cut to what remains.
            int blockSize = Math.min(format.blockAlign, input.remaining());
            int blockEnd = input.position() + blockSize;
            ChannelState[] states = new ChannelState[format.channels];
            int[] predictorIndex = new int[format.channels];

            // Header fields are grouped by field, not by channel: all predictor bytes come first,
            // then all deltas, then the sample1 values, then the sample2 values.
            for (int channel = 0; channel < format.channels; channel++) {
                predictorIndex[channel] = Byte.toUnsignedInt(input.get());
            }
            for (int channel = 0; channel < format.channels; channel++) {
                int predictor = predictorIndex[channel];
                // The predictor byte must index both coefficient arrays, so a custom table with
                // fewer entries narrows the valid range.
                if (predictor < 0 || predictor >= coeff1.length || predictor >= coeff2.length) {
                    throw new IOException("Unsupported MS ADPCM predictor index: " + predictor);
                }
                states[channel] = new ChannelState(coeff1[predictor], coeff2[predictor]);
                states[channel].delta = clampDelta(input.getShort());
            }

            for (int channel = 0; channel < format.channels; channel++) {
                states[channel].sample1 = input.getShort();
            }
            for (int channel = 0; channel < format.channels; channel++) {
                states[channel].sample2 = input.getShort();
            }

            // sample2 is the older header sample, so it is written first, then sample1; stopping
            // after it honours a fact count of 1.
            writeFrame(output, states, true);
            if (++framesWritten >= targetFrames) {
                break;
            }
            writeFrame(output, states, false);
            framesWritten++;

            // Counts the two header frames toward samplesPerBlock, so a full 256-byte mono block
            // yields 2 + 249 × 2 = 500 frames.
            int framesInBlock = 2;
            while (input.position() < blockEnd && framesInBlock < format.samplesPerBlock && framesWritten < targetFrames) {
                int packed = Byte.toUnsignedInt(input.get());
                // Mono decodes the high nibble, then the low nibble, as successive frames; the
                // second is skipped when the block or fact limit is reached between them.
                if (format.channels == 1) {
                    writeSample(output, decodeNibble(states[0], packed >>> 4));
                    framesWritten++;
                    framesInBlock++;
                    if (framesInBlock >= format.samplesPerBlock || framesWritten >= targetFrames) {
                        break;
                    }
                    writeSample(output, decodeNibble(states[0], packed & 0x0F));
                    framesWritten++;
                    framesInBlock++;
                } else {
                    short left = decodeNibble(states[0], packed >>> 4);
                    short right = decodeNibble(states[1], packed & 0x0F);
                    writeSample(output, left);
                    writeSample(output, right);
                    framesWritten++;
                    framesInBlock++;
                }
            }

            // Skips any unread bytes left in the block, such as those past samplesPerBlock frames.
            input.position(blockEnd);
        }

        AudioFormat audioFormat = new AudioFormat(
                AudioFormat.Encoding.PCM_SIGNED,
                format.sampleRate,
                16,
                format.channels,
                format.channels * 2,
                format.sampleRate,
                false
        );
        return new DecodedAudioData(audioFormat, output.toByteArray());
    }

    /**
     * Writes one interleaved frame, channel 0 first.
     */
    private static void writeFrame(ByteArrayOutputStream output, ChannelState[] states, boolean useSample2) {
        for (ChannelState state : states) {
            writeSample(output, useSample2 ? state.sample2 : state.sample1);
        }
    }

    private static void writeSample(ByteArrayOutputStream output, short sample) {
        output.write(sample & 0xFF);
        output.write((sample >>> 8) & 0xFF);
    }

    /**
     * Advances one channel by one code: it predicts from the last two samples, adds the signed
     * code times the step size, shifts the history and rescales the step. With sample1 100,
     * sample2 50, coefficients 256 and 0 and delta 16, code 0xF (-1) gives 100 - 16 = 84.
     */
    private static short decodeNibble(ChannelState state, int nibble) {
        int signedNibble = nibble >= 8 ? nibble - 16 : nibble;
        int predictor = (state.sample1 * state.coeff1 + state.sample2 * state.coeff2) / 256;
        int nextSample = clampSample(predictor + signedNibble * state.delta);
        state.sample2 = state.sample1;
        state.sample1 = (short) nextSample;
        // The table uses the raw code 0 to 15, not its signed value, and the clamp keeps the step
        // at 16 or more.
        state.delta = clampDelta((ADAPTATION_TABLE[nibble] * state.delta) / 256);
        return state.sample1;
    }

    /**
     * Saturates to the 16-bit range instead of wrapping.
     */
    private static int clampSample(int value) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    private static int clampDelta(int value) {
        return Math.max(16, value);
    }

    /**
     * Requires the 16-byte base fields; for MS ADPCM it also reads samplesPerBlock and the
     * coefficient table from the extension. Fields left unread keep 0 or empty arrays, which
     * decodeMsAdpcm rejects or replaces with defaults.
     */
    private static WaveFormat parseFormat(ByteBuffer buffer) throws IOException {
        if (buffer.remaining() < 16) {
            throw new IOException("Invalid wave format chunk");
        }

        WaveFormat format = new WaveFormat();
        format.formatTag = Short.toUnsignedInt(buffer.getShort());
        format.channels = Short.toUnsignedInt(buffer.getShort());
        format.sampleRate = buffer.getInt();
        // Skips the average byte rate, which decoding does not need.
        buffer.getInt();
        format.blockAlign = Short.toUnsignedInt(buffer.getShort());
        format.bitsPerSample = Short.toUnsignedInt(buffer.getShort());

        if (buffer.remaining() >= 2) {
            int extraSize = Short.toUnsignedInt(buffer.getShort());
            if (format.formatTag == WAVE_FORMAT_MS_ADPCM && extraSize >= 4 && buffer.remaining() >= 4) {
                format.samplesPerBlock = Short.toUnsignedInt(buffer.getShort());
                int coefficientCount = Short.toUnsignedInt(buffer.getShort());
                // Reads only as many four-byte pairs as the chunk holds: a count of 7 with 20
                // bytes left yields 5 pairs.
                int readableCoefficients = Math.min(coefficientCount, buffer.remaining() / 4);
                format.coeff1 = new int[readableCoefficients];
                format.coeff2 = new int[readableCoefficients];
                for (int index = 0; index < readableCoefficients; index++) {
                    format.coeff1[index] = buffer.getShort();
                    format.coeff2[index] = buffer.getShort();
                }
            }
        }

        return format;
    }

    private static String readFourCc(ByteBuffer buffer) throws IOException {
        if (buffer.remaining() < 4) {
            throw new IOException("Unexpected end of wave file");
        }
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        return new String(bytes);
    }

    /**
     * Decoder state for one channel: the block's coefficient pair, the current step size and the
     * two most recent samples, with sample1 the newer.
     */
    private static final class ChannelState {
        private final int coeff1;
        private final int coeff2;
        private int delta;
        private short sample1;
        private short sample2;

        private ChannelState(int coeff1, int coeff2) {
            this.coeff1 = coeff1;
            this.coeff2 = coeff2;
        }
    }

    /**
     * Fields parsed from the fmt chunk; samplesPerBlock and the coefficients are set only for MS
     * ADPCM.
     */
    private static final class WaveFormat {
        private int formatTag;
        private int channels;
        private int sampleRate;
        private int blockAlign;
        private int bitsPerSample;
        private int samplesPerBlock;
        private int[] coeff1 = new int[0];
        private int[] coeff2 = new int[0];
    }
}
