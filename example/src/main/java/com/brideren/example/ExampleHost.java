package com.brideren.example;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.brideren.thedragonlib.TheDragonLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * The host's part: loads the library and the example mod, opens the example mod's config screen
 * the way the mods list does, renders it once and prints what it shows, one screen line a line.
 */
public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) {
        List<ModContainer> mods = ModLoader.load(Path.of("config"), TheDragonLib.class, ExampleMod.class);
        ModContainer example = mods.get(1);
        Screen modList = new Screen(Component.literal("Mods")) {};
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreenAndShow(example.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(example, modList));

        GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(frame, 0, 0, 0);
        Map<Integer, String> lines = new TreeMap<>(frame.texts().stream()
                .sorted((a, b) -> Integer.compare(a.x(), b.x()))
                .collect(Collectors.groupingBy(GuiGraphicsExtractor.Text::y,
                        Collectors.mapping(GuiGraphicsExtractor.Text::text, Collectors.joining("   ")))));
        lines.values().forEach(System.out::println);
    }
}
