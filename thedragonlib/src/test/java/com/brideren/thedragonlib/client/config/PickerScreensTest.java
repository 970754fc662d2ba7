/*
 * Drives the entry picker screen and the picker-backed list screen as a player would. Each test
 * instance shows Parent first, so the screens under test have somewhere to return to, and
 * confirmed collects every list the entry picker confirms. The list tests use stub pickers that
 * confirm fixed ids at once. They check which ids the list keeps, its size limit and the disabled
 * Pick button.
 */
package com.brideren.thedragonlib.client.config;

import static com.brideren.thedragonlib.client.config.Fixtures.MC;
import static com.brideren.thedragonlib.client.config.Fixtures.boxes;
import static com.brideren.thedragonlib.client.config.Fixtures.click;
import static com.brideren.thedragonlib.client.config.Fixtures.find;
import static com.brideren.thedragonlib.client.config.Fixtures.render;
import static com.brideren.thedragonlib.client.config.Fixtures.show;
import static com.brideren.thedragonlib.client.config.Fixtures.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import com.brideren.thedragonlib.config.ConfigHelper;
import com.brideren.thedragonlib.config.ConfigHolder;
import com.electronwill.nightconfig.core.Config;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.client.gui.ConfigurationScreen.ConfigurationSectionScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

class PickerScreensTest {
    /**
     * One entry per confirmation, holding the ids in the order they were selected.
     */
    private final List<List<String>> confirmed = new ArrayList<>();
    private final Screen parent = show(new Fixtures.Parent());

    /**
     * Opens over parent with two categories, All and Monsters. Pig is marked as already present,
     * and the count label reads "Add n".
     */
    private void picker(boolean single) {
        show(new EntryPickerScreen(Component.literal("Pick mobs"), parent,
                RegistryCandidates.of(RegistryCandidates.Source.ENTITY),
                List.of(new EntryPickerScreen.Category(Component.literal("All"), candidate -> true),
                        new EntryPickerScreen.Category(Component.literal("Monsters"),
                                candidate -> ((EntityType<?>) candidate.entry()).getCategory() == MobCategory.MONSTER)),
                Set.of("minecraft:pig"), single,
                new EntryPickerScreen.Labels(Component.literal("Category"), Component.literal("Search"),
                        Component.literal("Select shown"), count -> Component.literal("Add " + count),
                        id -> Component.literal("Already added")),
                confirmed::add));
    }

    @Test
    void multiSelectCategorySearchSelectShownAndConfirm() {
        picker(false);
        // Zombie becomes selected; Pig is already present, so its row shows Already added and the
        // count stays at 1.
        click("Zombie");
        click("Pig");
        assertTrue(texts().containsAll(List.of("Add 1", "Already added")));

        // The category button shows the current category; clicking it moves to Monsters, where
        // Armor Stand is not listed.
        click("Category: All");
        assertFalse(texts().contains("Armor Stand"));
        // Clicking again returns to All, then the search "arm" leaves only Armor Stand shown.
        click("Category: Monsters");
        boxes().getFirst().insertText("arm");
        assertFalse(texts().contains("Zombie"));

        // Select shown toggles the shown rows: the first press adds Armor Stand, the second
        // removes it and brings the count back to Add 1, and the third adds it again.
        click("Select shown");
        click("Select shown");
        assertTrue(texts().contains("Add 1"));
        click("Select shown");
        click("Add 2");
        // Confirming hands over the ids in selection order, Zombie first, then returns to parent.
        assertEquals(List.of(List.of("minecraft:zombie", "minecraft:armor_stand")), confirmed);
        assertSame(parent, MC.screen);
    }

    @Test
    void singleSelectKeepsTheLastRow() {
        picker(true);
        // In single mode a new pick replaces the earlier one, so only Armor Stand is confirmed.
        click("Zombie");
        click("Armor Stand");
        click("Done");
        assertEquals(List.of(List.of("minecraft:armor_stand")), confirmed);
    }

    /**
     * A stub picker: isAvailable returns the given flag, and open confirms the fixed ids without
     * showing a screen.
     */
    private static EntryPicker picking(boolean available, List<String> ids) {
        return new EntryPicker() {
            @Override
            public boolean isAvailable() {
                return available;
            }

            @Override
            public void open(Screen over, List<?> entries, Consumer<List<String>> onConfirm) {
                onConfirm.accept(ids);
            }
        };
    }

    private ConfigHolder<ModConfigSpec.ConfigValue<List<String>>> showList(EntryPicker picker) {
        // A list of ids with default [minecraft:pig], "minecraft:stone" for new rows, a string
        // check and a size limit of 0 to 3.
        ConfigHolder<ModConfigSpec.ConfigValue<List<String>>> config = ConfigHelper.build(builder -> builder.defineList("ids",
                List.of("minecraft:pig"), () -> "minecraft:stone", id -> id instanceof String, new ModConfigSpec.Range(0, 3)));
        // Loads an empty in-memory config into the spec so the value can be read before the screen
        // shows it.
        config.spec().acceptConfig(Config.inMemory());
        show(new PickerListScreen<>(new ConfigurationSectionScreen.Context(parent), "ids", Component.literal("Ids"),
                (ModConfigSpec.ListValueSpec) config.values().getSpec(), config.values(), picker,
                Component.literal("Pick"), Component.literal("Nothing to pick"), Component.literal("Add one")));
        return config;
    }

    @Test
    void pickerListAppendsNewIdsAndHidesTheAddRowAtTheLimit() {
        // Starting from [pig], the picker offers pig, zombie and zombie. Pig is already present
        // and zombie repeats, so only one zombie is appended.
        var config = showList(picking(true, List.of("minecraft:pig", "minecraft:zombie", "minecraft:zombie")));
        click("Pick");
        // The + row appends the new-row default, minecraft:stone, making three entries, the
        // range's maximum, so the Pick row disappears.
        click("+");
        assertFalse(texts().contains("Pick"));
        click("Done");
        assertEquals(List.of("minecraft:pig", "minecraft:zombie", "minecraft:stone"), config.values().get());
    }

    @Test
    void pickButtonIsDisabledWhenThePickerIsUnavailable() {
        showList(picking(false, List.of("minecraft:zombie")));
        // Hovering the disabled button shows the unavailable text as its tooltip, and clicking it
        // adds nothing.
        GuiGraphicsExtractor.Text pick = find("Pick", 0);
        assertEquals(List.of("Nothing to pick"), render(pick.x() + 1, pick.y() + 1).tooltip());
        click("Pick");
        assertFalse(texts().contains("minecraft:zombie"));
    }
}
