// Stand-in for Minecraft's Random
package net.minecraft;

/**
 * A class over java.util.Random here; Minecraft's Random is an interface.
 */
public class class_5819 extends java.util.Random {
}
