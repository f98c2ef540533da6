// Stand-in for Cloth Config's ConfigBuilder: gathers a config screen's title, categories and actions, and builds it
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ConfigBuilder {
    class_2561 title = class_2561.method_43470("Config");
    Runnable savingRunnable = () -> {
    };
    Consumer<class_437> afterInitConsumer = screen -> {
    };
    final Map<String, ConfigCategory> categories = new LinkedHashMap<>();

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    // The stand-in screen has no way back, so it keeps no parent
    public ConfigBuilder setParentScreen(class_437 parent) {
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigBuilder setAfterInitConsumer(Consumer<class_437> afterInitConsumer) {
        this.afterInitConsumer = afterInitConsumer;
        return this;
    }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        return categories.computeIfAbsent(name.toString(), ConfigCategory::new);
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public class_437 build() {
        return new ClothConfigScreen(this);
    }
}
