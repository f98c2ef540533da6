// Stand-in for Minecraft's Util: its clock, and the OS's file manager; there is no desktop here, so opening a folder
// prints its path
package net.minecraft;

import java.io.File;

public final class class_156 {
    private class_156() {
    }

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }

    public static class_158 method_668() {
        return class_158.HEADLESS;
    }

    public enum class_158 {
        HEADLESS;

        public void method_672(File file) {
            System.out.println("Opening folder " + file);
        }
    }
}
