/*
 * Builds a common config holding a list of spawn-rule strings and registers a config screen
 * factory that opens a RuleListScreen over that list. Each time the factory runs, the screen
 * starts from the list's saved value and writes edits back through the config value's setter. The
 * nested EntityPicker lets the screen add lines: it marks entities already in the list and turns
 * each picked entity id into a new line.
 */
package com.brideren.example;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.brideren.thedragonlib.client.config.ConfigScreenHelper;
import com.brideren.thedragonlib.client.config.EntryPicker;
import com.brideren.thedragonlib.client.config.EntryPickerScreen;
import com.brideren.thedragonlib.client.config.RegistryCandidates;
import com.brideren.thedragonlib.client.config.RegistrySuggestionSource;
import com.brideren.thedragonlib.client.config.RuleListContext;
import com.brideren.thedragonlib.client.config.RuleListScreen;
import com.brideren.thedragonlib.client.config.RuleType;
import com.brideren.thedragonlib.config.ConfigHelper;
import com.brideren.thedragonlib.config.ConfigHolder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A mod built on the library: a config list of spawn rules, edited on a rule list screen.
 */
@Mod(ExampleMod.MODID)
public class ExampleMod {
    public static final String MODID = "examplemod";

    /** "entity|count|chance": a spawnable entity, how many, and an optional chance. */
    static final RuleType SPAWNS = new RuleType("spawns", List.of(
            RuleType.picker("entity", RuleType.Kind.SPAWNABLE_ENTITY, false),
            RuleType.integer("count", 1, 16),
            RuleType.chance(true)));
    /**
     * All three arguments use the same "examplemod.config." prefix, which the translatable keys in
     * EntityPicker also start with.
     */
    static final RuleListContext CONTEXT = new RuleListContext("examplemod.config.", "examplemod.config.",
            new RegistrySuggestionSource("examplemod.config."));

    /**
     * Kept as a field so the screen factory can read the current list and set a new one each time
     * the screen is opened.
     */
    private final ConfigHolder<ModConfigSpec.ConfigValue<List<String>>> config;

    public ExampleMod(ModContainer container) {
        // The list defaults to two lines, and a newly added element starts as "minecraft:pig|1".
        // The element check accepts any String, so a malformed line passes here. The Range keeps
        // the list to between 0 and 64 elements.
        config = ConfigHelper.buildAndRegister(container, ModConfig.Type.COMMON, builder -> builder.defineList(
                "spawns", List.of("minecraft:zombie|4|0.25", "minecraft:pig|2"), () -> "minecraft:pig|1",
                line -> line instanceof String, new ModConfigSpec.Range(0, 64)));
        // The list is read with get() when the screen is built, so each opening starts from the
        // saved list, and the set method reference stores the edited list.
        ConfigScreenHelper.register(container, parent -> new RuleListScreen(parent, SPAWNS, CONTEXT,
                config.values().get(), new EntityPicker(), config.values()::set));
    }

    /** Picks entities on an EntryPickerScreen; each becomes a line spawning one. */
    private static final class EntityPicker implements EntryPicker {
        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public void open(Screen parent, List<?> entries, Consumer<List<String>> onConfirm) {
            // The entity id is the first field of each line, so "minecraft:zombie|4|0.25" gives
            // "minecraft:zombie". The picker uses these ids to mark entities already listed.
            Set<String> existing = entries.stream().map(line -> SPAWNS.split(line.toString())[0]).collect(Collectors.toSet());
            // The single category accepts every candidate. Each confirmed id becomes a line with
            // count 1 and no chance, so "minecraft:cow" becomes "minecraft:cow|1".
            Minecraft.getInstance().setScreenAndShow(new EntryPickerScreen(
                    Component.translatable("examplemod.config.pickTitle"), parent,
                    RegistryCandidates.of(RegistryCandidates.Source.SPAWNABLE_ENTITY),
                    List.of(new EntryPickerScreen.Category(Component.translatable("examplemod.config.all"), candidate -> true)),
                    existing, false,
                    new EntryPickerScreen.Labels(Component.translatable("examplemod.config.category"),
                            Component.translatable("examplemod.config.search"),
                            Component.translatable("examplemod.config.selectShown"),
                            count -> Component.translatable("examplemod.config.addCount", count),
                            id -> Component.translatable("examplemod.config.alreadyAdded")),
                    ids -> onConfirm.accept(ids.stream().map(id -> id + "|1").toList())));
        }
    }
}
