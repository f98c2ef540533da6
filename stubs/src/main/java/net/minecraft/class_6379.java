// Stand-in for Minecraft's Selectable: a part of a screen that can be selected
package net.minecraft;

/**
 * Declares nothing here; Minecraft's Selectable declares its type.
 */
public interface class_6379 {
}
