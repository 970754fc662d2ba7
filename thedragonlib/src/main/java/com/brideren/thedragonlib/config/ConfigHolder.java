package com.brideren.thedragonlib.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The values object built by a config factory plus the spec it was built into.
 */
public record ConfigHolder<T>(T values, ModConfigSpec spec) {
    /** Registers the spec under the given type. Returns {@code this} for chaining. */
    public ConfigHolder<T> register(ModContainer container, ModConfig.Type type) {
        container.registerConfig(type, spec);
        // Returning this lets a freshly built holder be registered inline, as
        // ConfigHelper.buildAndRegister does.
        return this;
    }

    /** Registers the spec under the given type and file name. Returns {@code this} for chaining. */
    public ConfigHolder<T> register(ModContainer container, ModConfig.Type type, String fileName) {
        container.registerConfig(type, spec, fileName);
        return this;
    }

    /** {@code true} once the spec is loaded. */
    public boolean isLoaded() {
        return spec.isLoaded();
    }

    /**
     * The stored value when {@link #isLoaded loaded}, {@code fallback} otherwise.
     *
     * @see ConfigHelper#getOrDefault(ModConfigSpec, ModConfigSpec.ConfigValue, Object)
     */
    public <V> V getOrDefault(ModConfigSpec.ConfigValue<V> value, V fallback) {
        // Delegates so the holder and the static helper share one loaded check.
        return ConfigHelper.getOrDefault(spec, value, fallback);
    }
}
