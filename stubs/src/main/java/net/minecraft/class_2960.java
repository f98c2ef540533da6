// Stand-in for Minecraft's Identifier: a namespace and a path, equal by value
package net.minecraft;

public record class_2960(String namespace, String path) {
    /**
     * Unlike Minecraft, this checks no characters.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    // "namespace:path", or a path in the minecraft namespace
    public static class_2960 parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
