// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builder of each kind of entry
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public <T> FieldBuilder<T> startSelector(class_2561 name, T[] values, T value) {
        return new FieldBuilder<>(name, value, values, null);
    }

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) {
        return new FieldBuilder<>(name, value, new Boolean[] {true, false}, null);
    }

    public FieldBuilder<Float> startFloatField(class_2561 name, float value) {
        return new FieldBuilder<>(name, value, null, Float::valueOf);
    }

    public FieldBuilder<Void> startTextDescription(class_2561 text) {
        return new FieldBuilder<>(text, null, null, null);
    }
}
