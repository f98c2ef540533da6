// Stand-in for Minecraft's Screen: a title and its widgets, shown as text, as there is no window here
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class class_437 {
    public int field_22789;
    private final class_2561 title;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    // Opens the screen at the given width, as the client does
    public void init(int width) {
        field_22789 = width;
        children.clear();
        init();
    }

    protected void init() {
    }

    /**
     * Lists the widget once; Minecraft's also keeps it among drawables and selectables.
     */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T drawable) {
        children.add(drawable);
        return drawable;
    }

    public void render() {
        System.out.println(title + "  " + children.stream().map(child -> "[" + child + "]").collect(Collectors.joining(" ")));
    }

    public boolean press(String label) {
        for (class_364 child : children) {
            if (child instanceof class_4185 button && button.toString().equals(label)) {
                button.onPress();
                return true;
            }
        }
        return false;
    }
}
