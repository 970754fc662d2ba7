/*
 * Exercises the rule list screen: adding, editing and deleting rows, cancelling with and without
 * changes, clipboard copy and paste, reset to defaults, grouping and picking. Each test shows
 * Parent first and builds a SPAWN list over it. saved collects the whole list each time the screen
 * saves.
 */
package com.brideren.thedragonlib.client.config;

import static com.brideren.thedragonlib.client.config.Fixtures.CONVERSIONS;
import static com.brideren.thedragonlib.client.config.Fixtures.CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.MC;
import static com.brideren.thedragonlib.client.config.Fixtures.SPAWN;
import static com.brideren.thedragonlib.client.config.Fixtures.boxes;
import static com.brideren.thedragonlib.client.config.Fixtures.click;
import static com.brideren.thedragonlib.client.config.Fixtures.show;
import static com.brideren.thedragonlib.client.config.Fixtures.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.Screen;

class RuleListScreenTest {
    private final List<List<String>> saved = new ArrayList<>();
    private final Screen parent = show(new Fixtures.Parent());

    private RuleListScreen list(String... lines) {
        // A SPAWN list under CTX whose save hands the full line list to saved.
        return new RuleListScreen(parent, SPAWN, CTX, List.of(lines), saved::add);
    }

    @Test
    void addEditDeleteAndDone() {
        show(list("minecraft:zombie|1|2", "minecraft:pig|1|1"));
        // The title shows the parent's title and the list's as a path, and each row shows its
        // described line.
        assertTrue(texts().containsAll(List.of("Parent › Spawns", "1 to 2 Zombie", "1 to 1 Pig")));

        // Index 1 is the pig row; box 2 is its max field.
        click("Edit", 1);
        assertInstanceOf(RuleEditScreen.class, MC.screen);
        boxes().get(2).setValue("3");
        click("Save");
        assertTrue(texts().contains("1 to 3 Pig"));

        // Add opens an empty editor; the saved line is appended after the existing ones.
        click("Add");
        boxes().get(0).insertText("minecraft:zombie");
        boxes().get(1).insertText("2");
        boxes().get(2).insertText("5");
        click("Save");
        // The first Delete belongs to the zombie row.
        click("Delete");
        assertFalse(texts().contains("1 to 2 Zombie"));

        click("Done");
        // Done saves once, in list order: the edited pig, then the added zombie.
        assertEquals(List.of(List.of("minecraft:pig|1|3", "minecraft:zombie|2|5")), saved);
        assertSame(parent, MC.screen);
    }

    @Test
    void cancelAsksOnlyWhenThereAreChanges() {
        RuleListScreen screen = show(list("minecraft:zombie|1|2"));
        // With no changes, Cancel leaves straight away.
        click("Cancel");
        assertSame(parent, MC.screen);

        show(screen);
        // After a delete, Cancel asks first; Keep editing returns to the same screen with the row
        // still gone.
        click("Delete");
        click("Cancel");
        assertInstanceOf(UnsavedChangesScreen.class, MC.screen);
        click("Keep editing");
        assertSame(screen, MC.screen);
        assertFalse(texts().contains("1 to 2 Zombie"));

        click("Cancel");
        // Discard leaves without saving.
        click("Discard");
        assertSame(parent, MC.screen);
        assertTrue(saved.isEmpty());

        // The same instance still holds the deletion, so the prompt's Save writes an empty list
        // and leaves.
        show(screen);
        click("Cancel");
        click("Save");
        assertEquals(List.of(List.of()), saved);
        assertSame(parent, MC.screen);
    }

    @Test
    void copyCopyAllAndPaste() {
        show(list("minecraft:zombie|1|2", "minecraft:pig|1|1").withConversions(CONVERSIONS));
        // Copy on row 1 copies only the pig line under the header; Copy all joins every line with
        // newlines.
        click("⧉ Copy", 1);
        assertEquals("# tdltest:spawn\nminecraft:pig|1|1", MC.keyboardHandler.getClipboard());
        click("⧉ Copy all");
        assertEquals("# tdltest:spawn\nminecraft:zombie|1|2\nminecraft:pig|1|1", MC.keyboardHandler.getClipboard());

        MC.keyboardHandler.setClipboard("minecraft:pig|2|2\nminecraft:pig|1|1\nbogus");
        // Trace: pig|2|2 is new, pig|1|1 is already listed, and bogus fails to validate, so one
        // line is added and the status counts each case.
        click("Paste");
        assertTrue(texts().containsAll(List.of("2 to 2 Pig", "Pasted 1 · 1 already in the list · 1 invalid")));

        MC.keyboardHandler.setClipboard("# tdltest:attribute\nminecraft:armor_stand|minecraft:armor|4\nminecraft:zombie|minecraft:armor|4");
        // The attribute header converts each line: armor stand is not spawnable and fails, while
        // zombie becomes zombie|1|1.
        click("Paste");
        assertTrue(texts().containsAll(List.of("1 to 1 Zombie", "Pasted 1 · 1 invalid · converted from tdltest.attribute")));
    }

    @Test
    void resetReplacesTheLinesWithTheDefaults() {
        show(list("minecraft:pig|1|1").withDefaults(List.of("minecraft:zombie|1|2")));
        // Reset swaps the current lines for the defaults given to withDefaults.
        click("Reset");
        assertTrue(texts().contains("1 to 2 Zombie"));
        assertFalse(texts().contains("1 to 1 Pig"));
    }

    @Test
    void groupsOpenAddPrefilledAndDelete() {
        show(list("minecraft:zombie|1|2", "minecraft:pig|1|1", "minecraft:zombie|3|4").withGrouping(0, 2));
        // The two zombie lines fold into one group row, while pig, which is alone, stays a plain
        // row.
        assertTrue(texts().containsAll(List.of("Zombie – 2 entries", "1 to 1 Pig")));
        assertFalse(texts().contains("1 to 2 Zombie"));

        click("Open");
        assertTrue(texts().containsAll(List.of("Parent › Spawns › Zombie", "1 to 2 Zombie", "3 to 4 Zombie")));
        assertFalse(texts().contains("1 to 1 Pig"));
        // Add inside the group prefills the entity with the group's id.
        click("Add");
        assertEquals("minecraft:zombie", boxes().get(0).getValue());
        boxes().get(1).insertText("5");
        boxes().get(2).insertText("6");
        click("Save");
        click("Done");
        assertTrue(texts().contains("Zombie – 3 entries"));

        // Deleting a group asks for confirmation and removes all its lines.
        click("Delete");
        click("Yes");
        assertFalse(texts().contains("Zombie – 3 entries"));
        click("Done");
        assertEquals(List.of(List.of("minecraft:pig|1|1")), saved);
    }

    @Test
    void pickAddsOnlyNewLines() {
        EntryPicker picker = new EntryPicker() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void open(Screen over, List<?> entries, Consumer<List<String>> onConfirm) {
                // Offers one line already in the list and one new line.
                onConfirm.accept(List.of("minecraft:zombie|1|2", "minecraft:pig|2|2"));
            }
        };
        show(new RuleListScreen(parent, SPAWN, CTX, List.of("minecraft:zombie|1|2"), picker, saved::add));
        click("Pick");
        List<String> shown = texts();
        assertTrue(shown.contains("2 to 2 Pig"));
        // Only the pig line is added; the existing zombie line appears once.
        assertEquals(1, Collections.frequency(shown, "1 to 2 Zombie"));
    }
}
