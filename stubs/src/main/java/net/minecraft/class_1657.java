// Stand-in for Minecraft's PlayerEntity
package net.minecraft;

/**
 * Concrete here, so Main can create it; Minecraft's PlayerEntity is abstract.
 */
public class class_1657 extends class_1297 {
    public class_1657(int id) {
        super(id);
    }
}
