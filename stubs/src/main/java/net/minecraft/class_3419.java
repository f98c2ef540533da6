// Stand-in for Minecraft's SoundCategory: field_15248 is PLAYERS
package net.minecraft;

/**
 * Only PLAYERS here; Minecraft's has more categories.
 */
public enum class_3419 {
    field_15248
}
