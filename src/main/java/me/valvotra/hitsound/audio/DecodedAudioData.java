/*
 * Holds decoded PCM sample bytes together with the format describing them.
 */
package me.valvotra.hitsound.audio;

import javax.sound.sampled.AudioFormat;

record DecodedAudioData(AudioFormat format, byte[] pcmData) {
}
