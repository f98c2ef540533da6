// Stand-in for Minecraft's SoundSystem: here only its play result, as class_1144 plays the sounds
package net.minecraft;

public class class_1140 {
    public enum class_11518 {
        STARTED,
        field_60956
    }
}
