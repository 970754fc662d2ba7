package com.brideren.thedragonlib.client.config;

import com.mojang.datafixers.util.Function4;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Helpers for registering a mod's config screen through NeoForge's
 * {@link IConfigScreenFactory} extension point.
 */
public final class ConfigScreenHelper {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ConfigScreenHelper() {
    }

    /**
     * Registers an {@link IConfigScreenFactory} on the given mod.
     *
     * @param modContainer the mod to register the screen for
     * @param factory      builds the screen; receives the parent {@link Screen}
     */
    public static void register(ModContainer modContainer, IConfigScreenFactory factory) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, factory);
    }

    /**
     * Convenience overload: the factory only needs the parent screen.
     */
    public static void register(ModContainer modContainer, Function<Screen, Screen> factory) {
        // The container argument is dropped, so the factory only ever sees the parent screen it
        // should return to.
        register(modContainer, (ModContainer container, Screen parent) -> factory.apply(parent));
    }

    /**
     * Registers NeoForge's {@link ConfigurationScreen} with a custom factory for
     * its section screens.
     *
     * @param modContainer   the mod to register the screen for
     * @param sectionFactory builds the section screen for a config file
     */
    public static void registerSectionScreen(ModContainer modContainer,
            Function4<ConfigurationScreen, ModConfig.Type, ModConfig, Component, Screen> sectionFactory) {
        // The container handed to the lambda, not modContainer, goes to the screen; sectionFactory
        // is called to build the screen for each config file the user opens.
        register(modContainer, (ModContainer container, Screen parent) ->
                new ConfigurationScreen(container, parent, sectionFactory));
    }

    /**
     * Registers NeoForge's own {@link ConfigurationScreen} as this mod's config screen.
     */
    public static void registerDefaultScreen(ModContainer modContainer) {
        // Section screens use NeoForge's default layout.
        register(modContainer, (ModContainer container, Screen parent) -> new ConfigurationScreen(container, parent));
    }

}
