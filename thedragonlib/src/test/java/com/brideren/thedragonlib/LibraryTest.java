/*
 * Tests the library against the stub loader and screens. Each test either loads a mod through
 * ModLoader.load or builds a ModContainer by hand, then checks what ModCompat, the config helpers,
 * the config screen helpers or the rarity lookup answer. The static MC, the global ModList and
 * TestMod's static fields outlive a single test, so a mod loaded by one test stays listed for the
 * others.
 */
package com.brideren.thedragonlib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.brideren.thedragonlib.client.config.ConfigScreenHelper;
import com.brideren.thedragonlib.config.ConfigHelper;
import com.brideren.thedragonlib.iface.IRarityHelper;
import com.brideren.thedragonlib.util.ModCompat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

class LibraryTest {
    /**
     * The one client whose current screen the screen tests set through open and then read back
     * after a click.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * JUnit creates a fresh empty folder for each test, so config files written by one test never
     * reach another's ModLoader.load.
     */
    @TempDir
    Path configDir;

    @Test
    void modLoadsFromItsModsTomlAndModCompatAnswers() {
        // ModLoader.load throws IllegalStateException unless TheDragonLib's mod id is listed in a
        // META-INF/neoforge.mods.toml on the test class path.
        ModLoader.load(configDir, TheDragonLib.class);
        assertTrue(ModCompat.isLoaded(TheDragonLib.MODID));
        // An id that was never loaded must answer false rather than fail.
        assertFalse(ModCompat.isLoaded("absent"));
    }

    @Test
    void configFallsBackBeforeLoadingAndReadsTheFileAfter() throws IOException {
        // The file has to exist before load, because load reads each registered config file only
        // after every mod is constructed; its name must match the first name the last assertion
        // expects.
        Files.writeString(configDir.resolve("tdltest-common.toml"), "greeting = \"from file\"\n");
        ModContainer container = ModLoader.load(configDir, TestMod.class).getFirst();

        // TestMod read its value in its constructor, before acceptConfig ran, when ConfigValue.get
        // would still throw, so getOrDefault is expected to give the fallback.
        assertEquals("fallback", TestMod.readWhileConstructing);
        assertEquals("from file", TestMod.common.getOrDefault(TestMod.common.values(), "fallback"));
        // No file was written for this config, so load passed an empty in-memory config and the
        // value is its default.
        assertEquals("hi", TestMod.named.values().get());
        // Configs are expected in registration order, each named by the <modid>-<type>.toml rule.
        assertEquals(List.of("tdltest-common.toml", "tdltest-named.toml"),
                container.getConfigs().stream().map(ModConfig::getFileName).toList());
    }

    /**
     * Fails the test through orElseThrow when no IConfigScreenFactory was registered; the
     * throwaway parent stands in for the mod list screen.
     */
    private static Screen open(ModContainer container) {
        Screen parent = new Screen(Component.literal("Mods")) {};
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, parent);
        MC.setScreenAndShow(screen);
        return screen;
    }

    /**
     * Renders the current screen with the mouse at -1, -1 and clicks one pixel inside the first
     * text drawn, which must be the first button's label.
     */
    private static void clickFirstButton() {
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
        MC.screen.extractRenderState(frame, -1, -1, 0);
        GuiGraphicsExtractor.Text label = frame.texts().getFirst();
        MC.screen.mouseClicked(new MouseButtonEvent(label.x() + 1, label.y() + 1, 0), false);
    }

    @Test
    void configScreenHelperRegistersEachKindOfScreen() {
        // Built by hand without ModLoader, with one COMMON config, so the default screen shows a
        // single button titled screens-common.toml.
        ModContainer container = new ModContainer("screens");
        container.registerConfig(ModConfig.Type.COMMON, ConfigHelper.build(builder -> builder.define("a", 1)).spec());
        Screen own = new Screen(Component.literal("Own")) {};

        ConfigScreenHelper.register(container, parent -> own);
        assertSame(own, open(container));

        // registerExtensionPoint replaces the earlier factory under the same key, so each
        // registration in this test overrides the one before.
        ConfigScreenHelper.registerDefaultScreen(container);
        assertInstanceOf(ConfigurationScreen.class, open(container));
        clickFirstButton();
        assertInstanceOf(ConfigurationScreen.ConfigurationSectionScreen.class, MC.screen);
        // ConfigurationScreen passes the button's file name on as the section screen's title.
        assertEquals("screens-common.toml", MC.screen.getTitle().getString());

        // The custom section factory ignores its four arguments and returns own, which clicking
        // the file button must then show.
        ConfigScreenHelper.registerSectionScreen(container, (config, type, modConfig, title) -> own);
        open(container);
        clickFirstButton();
        assertSame(own, MC.screen);
    }

    @Test
    void rarityTakesTheEnumNameFirstThenTheFormatting() {
        // The lambda fills only the single abstract method, which takes one argument, so the
        // two-argument getRarity calls below run the interface's default methods.
        IRarityHelper helper = stack -> Rarity.COMMON;
        // A known enum name wins over the formatting that comes with it.
        assertEquals(Rarity.RARE, helper.getRarity("rare", ChatFormatting.LIGHT_PURPLE));
        // An unknown name falls back to the formatting, here given as an int.
        assertEquals(Rarity.EPIC, helper.getRarity("unknown", 13));
        assertEquals(Rarity.EPIC, helper.getRarity(null, ChatFormatting.LIGHT_PURPLE));
        assertEquals(Rarity.RARE, helper.getRarity(null, ChatFormatting.AQUA));
        assertEquals(Rarity.UNCOMMON, helper.getRarity(null, "yellow"));
        // A colour name that matches nothing, like the unknown int below, is expected to give
        // COMMON.
        assertEquals(Rarity.COMMON, helper.getRarity(null, "no_such_colour"));
        assertEquals(Rarity.COMMON, helper.getRarity(null, 16));
    }
}
