// Stand-in for Cloth Config's screen: shows its title, buttons and each category's entries as text, runs the
// after-init consumer when opened, and on Save refuses while an entry has an error, else hands each value to its
// save consumer and runs the saving runnable
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {
    private final ConfigBuilder builder;

    ClothConfigScreen(ConfigBuilder builder) {
        super(builder.title);
        this.builder = builder;
    }

    @Override
    protected void init() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> save()).method_46431());
        builder.afterInitConsumer.accept(this);
    }

    @Override
    public void render() {
        super.render();
        for (ConfigCategory category : builder.categories.values()) {
            System.out.println(category.name);
            category.entries.forEach(entry -> System.out.println("  " + entry));
        }
    }

    // Sets the entry whose label begins the line to the text after it
    public void set(String line) {
        for (ConfigCategory category : builder.categories.values()) {
            for (FieldBuilder<?> entry : category.entries) {
                if (entry.value != null && line.startsWith(entry.name + " ")) {
                    entry.set(line.substring(entry.name.toString().length() + 1));
                    System.out.println(entry);
                    return;
                }
            }
        }
        System.out.println("No entry to set in: " + line);
    }

    private void save() {
        for (ConfigCategory category : builder.categories.values()) {
            for (FieldBuilder<?> entry : category.entries) {
                if (entry.error != null) {
                    System.out.println("Not saved: " + entry.name + ": " + entry.error);
                    return;
                }
            }
        }
        builder.categories.values().forEach(category -> category.entries.forEach(FieldBuilder::save));
        builder.savingRunnable.run();
        System.out.println("Saved");
    }
}
