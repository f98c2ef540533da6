// Stand-in for Minecraft's ClientPlayerEntity: the player you play
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(int id) {
        super(id);
    }
}
