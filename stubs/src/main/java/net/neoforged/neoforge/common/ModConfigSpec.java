// Stand-in for NeoForge's ModConfigSpec: values defined on a builder, loaded from a config file
// with the defaults filling whatever the file lacks.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import org.apache.commons.lang3.tuple.Pair;
import org.jspecify.annotations.Nullable;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Takes each value from {@code config}, or its default when the config lacks it; the spec is loaded after. */
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config);
        }
        loaded = true;
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Runs {@code factory} on this builder and answers its values with the spec they make up. */
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> factory) {
            T result = factory.apply(this);
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.owner = spec);
            return Pair.of(result, spec);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, new ValueSpec(defaultValue)));
        }

        /**
         * A list whose elements pass {@code elementValidator}, whose size lies in {@code sizeRange}, and to
         * which a config screen adds what {@code newElementSupplier} makes (none when it is null).
         */
        public <T> ConfigValue<List<T>> defineList(String path, List<T> defaultValue, @Nullable Supplier<T> newElementSupplier,
                Predicate<Object> elementValidator, Range sizeRange) {
            return add(new ConfigValue<>(path, new ListValueSpec(List.copyOf(defaultValue), newElementSupplier, elementValidator, sizeRange)));
        }

        private <T> ConfigValue<T> add(ConfigValue<T> value) {
            values.add(value);
            return value;
        }
    }

    /** An inclusive range of sizes. */
    public record Range(int min, int max) {
        public boolean test(int size) {
            return size >= min && size <= max;
        }
    }

    public static class ValueSpec {
        private final Object defaultValue;

        ValueSpec(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object getDefault() {
            return defaultValue;
        }
    }

    public static final class ListValueSpec extends ValueSpec {
        private final @Nullable Supplier<?> newElementSupplier;
        private final Predicate<Object> elementValidator;
        private final Range sizeRange;

        ListValueSpec(List<?> defaultValue, @Nullable Supplier<?> newElementSupplier, Predicate<Object> elementValidator, Range sizeRange) {
            super(defaultValue);
            this.newElementSupplier = newElementSupplier;
            this.elementValidator = elementValidator;
            this.sizeRange = sizeRange;
        }

        public Range getSizeRange() {
            return sizeRange;
        }

        public @Nullable Supplier<?> getNewElementSupplier() {
            return newElementSupplier;
        }

        /** Whether {@code value} is a list of a size in range whose every element passes the element check. */
        public boolean test(@Nullable Object value) {
            return value instanceof List<?> list && sizeRange.test(list.size()) && list.stream().allMatch(elementValidator);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final ValueSpec spec;
        private @Nullable ModConfigSpec owner;
        private @Nullable T value;

        ConfigValue(String path, ValueSpec spec) {
            this.path = path;
            this.spec = spec;
        }

        public ValueSpec getSpec() {
            return spec;
        }

        /** The loaded value; reading one before its spec is loaded is an error, as in NeoForge. */
        public T get() {
            if (owner == null || !owner.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        void load(UnmodifiableConfig config) {
            Object stored = config.get(path);
            value = (T) (stored != null ? stored : spec.getDefault());
        }
    }
}
