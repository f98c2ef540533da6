// Stand-in for Cloth Config's field builders and the entries they build: a labelled value, picked from its options
// or typed as text, kept with an error while the text is refused, and handed to its save consumer
package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.class_2561;

public final class FieldBuilder<T> {
    final class_2561 name;
    private final T[] options;
    private final Function<String, T> parser;
    T value;
    private T defaultValue;
    private T min;
    private T max;
    private Function<T, class_2561> nameProvider = value -> class_2561.method_43470(String.valueOf(value));
    private Consumer<T> saveConsumer = value -> {
    };
    private class_2561 tooltip;
    String error;

    FieldBuilder(class_2561 name, T value, T[] options, Function<String, T> parser) {
        this.name = name;
        this.value = value;
        this.options = options;
        this.parser = parser;
    }

    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public FieldBuilder<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public FieldBuilder<T> setNameProvider(Function<T, class_2561> nameProvider) {
        this.nameProvider = nameProvider;
        return this;
    }

    public FieldBuilder<T> setYesNoTextSupplier(Function<T, class_2561> yesNoTextSupplier) {
        return setNameProvider(yesNoTextSupplier);
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /**
     * build returns this same object as the entry, whereas Cloth Config's builders return a
     * separate list entry object.
     */
    public FieldBuilder<T> build() {
        return this;
    }

    // Takes an option by its value or its shown name, or parses the typed text and checks it against min and max
    @SuppressWarnings("unchecked")
    void set(String text) {
        try {
            T parsed = options != null
                    ? Arrays.stream(options).filter(option -> text.equals(String.valueOf(option)) || text.equals(nameOf(option))).findFirst().orElseThrow()
                    : parser.apply(text);
            // Unlike Cloth Config's float field, this check needs T to be Comparable. An
            // out-of-range value is kept only as the error text and never replaces value.
            if (min != null && ((Comparable<T>) parsed).compareTo(min) < 0 || max != null && ((Comparable<T>) parsed).compareTo(max) > 0) {
                error = text + " is not between " + min + " and " + max;
            } else {
                value = parsed;
                error = null;
            }
        } catch (RuntimeException exception) {
            error = text + " is not a valid value";
        }
    }

    void save() {
        saveConsumer.accept(value);
    }

    private String nameOf(T value) {
        return nameProvider.apply(value).toString();
    }

    @Override
    public String toString() {
        if (value == null) {
            return name.toString();
        }
        return name + ": " + nameOf(value) + " (default " + nameOf(defaultValue)
                + (options == null ? "" : "; options " + Arrays.stream(options).map(this::nameOf).collect(Collectors.joining(", "))) + ")"
                + (error == null ? "" : " ERROR: " + error)
                + (tooltip == null ? "" : " - " + tooltip);
    }
}
