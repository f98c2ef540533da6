// Stand-in for Minecraft's MinecraftClient: the running client, with your player, the world, the sound manager and
// the interaction manager
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    private final class_1144 soundManager = new class_1144();
    public final class_636 field_1761 = new class_636();
    public class_746 field_1724;
    public class_638 field_1687;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }
}
