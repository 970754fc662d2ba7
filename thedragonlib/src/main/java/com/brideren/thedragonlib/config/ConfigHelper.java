package com.brideren.thedragonlib.config;

import java.util.function.Function;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Factory for {@link ConfigHolder}s — wraps NeoForge's {@link ModConfigSpec.Builder}.
 *
 * <p>Use {@link #build} when you want explicit control over
 * {@link ModContainer#registerConfig} calls, {@link #buildAndRegister}
 * for the common single-config case. Without a {@code ModContainer} available:</p>
 *
 * <pre>{@code
 * ConfigHolder<MyConfig> CONFIG = ConfigHelper.build(MyConfig::new);
 *
 * public MyMod(IEventBus modBus, ModContainer container) {
 *     container.registerConfig(ModConfig.Type.COMMON, CONFIG.spec());
 * }
 * }</pre>
 */
public final class ConfigHelper {
    /**
     * Static helpers only; never instantiated.
     */
    private ConfigHelper() {}

    /** Builds the spec without registering it anywhere. */
    public static <T> ConfigHolder<T> build(Function<ModConfigSpec.Builder, T> factory) {
        // Each call runs the factory against a fresh builder, so two calls yield two independent
        // specs and values objects.
        Pair<T, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(factory);
        return new ConfigHolder<>(pair.getLeft(), pair.getRight());
    }

    /** Builds the spec and registers it under the given type. */
    public static <T> ConfigHolder<T> buildAndRegister(ModContainer container, ModConfig.Type type, Function<ModConfigSpec.Builder, T> factory) {
        // The register call returns the same holder, so building and registering fit in one
        // expression.
        return build(factory).register(container, type);
    }

    /** Builds the spec and registers it under the given type and file name. */
    public static <T> ConfigHolder<T> buildAndRegister(ModContainer container, ModConfig.Type type, String fileName, Function<ModConfigSpec.Builder, T> factory) {
        return build(factory).register(container, type, fileName);
    }

    /**
     * The spec's value when it is loaded, {@code fallback} otherwise.
     *
     * @see ConfigHolder#getOrDefault
     */
    public static <V> V getOrDefault(ModConfigSpec spec, ModConfigSpec.ConfigValue<V> value, V fallback) {
        // The value is read only once the spec is loaded; before that the caller's fallback is
        // returned instead.
        return spec.isLoaded() ? value.get() : fallback;
    }
}
