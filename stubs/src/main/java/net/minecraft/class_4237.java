// Stand-in for Minecraft's SoundLoader, which the sound system hands to a sound's audio stream; it holds no audio here
package net.minecraft;

public class class_4237 {
}
