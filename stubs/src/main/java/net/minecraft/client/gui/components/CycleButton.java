// Stand-in for Minecraft's CycleButton: a button that steps through a list of values.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends Button {
    private final Component name;
    private final Function<T, Component> labeler;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, Function<T, Component> labeler,
            List<T> values, T value, OnValueChange<T> onValueChange) {
        super(x, y, width, height, CommonComponents.optionNameValue(name, labeler.apply(value)),
                button -> {}, DEFAULT_NARRATION);
        this.name = name;
        this.labeler = labeler;
        this.values = values;
        this.value = value;
        this.onValueChange = onValueChange;
    }

    public static <T> Builder<T> builder(Function<T, Component> labeler, T initialValue) {
        return new Builder<>(labeler, initialValue);
    }

    /** A press moves on to the next value, after the last back to the first. */
    @Override
    public void onPress() {
        // A press always steps forward here. The game's cycle button steps back to the previous
        // value when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        setMessage(CommonComponents.optionNameValue(name, labeler.apply(value)));
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> labeler;
        private final T initialValue;
        private List<T> values = List.of();

        private Builder(Function<T, Component> labeler, T initialValue) {
            this.labeler = labeler;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, labeler, values, initialValue, onValueChange);
        }
    }
}
