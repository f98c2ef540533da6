// Stand-in for Minecraft's ClientPlayerInteractionManager: what your player does to the world
package net.minecraft;

public class class_636 {
    /**
     * Only prints; Minecraft's sends the attack to the server.
     */
    public void method_2918(class_1657 player, class_1297 target) {
        System.out.println("Player " + player.method_5628() + " attacks entity " + target.method_5628());
    }
}
