// Stand-in for Minecraft's Drawable: a part of a screen that is drawn
package net.minecraft;

/**
 * Declares nothing here; Minecraft's Drawable declares render.
 */
public interface class_4068 {
}
