/*
 * Tests the single-rule editor: suggestions while typing, toggle and choice buttons, extension
 * data, errors blocking Save, and copy and paste. Each test shows Parent first, opens the editor
 * over it with CONVERSIONS, and collects every saved line in saved.
 */
package com.brideren.thedragonlib.client.config;

import static com.brideren.thedragonlib.client.config.Fixtures.CONVERSIONS;
import static com.brideren.thedragonlib.client.config.Fixtures.CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.DATA_CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.DROP;
import static com.brideren.thedragonlib.client.config.Fixtures.MC;
import static com.brideren.thedragonlib.client.config.Fixtures.SPAWN;
import static com.brideren.thedragonlib.client.config.Fixtures.boxes;
import static com.brideren.thedragonlib.client.config.Fixtures.click;
import static com.brideren.thedragonlib.client.config.Fixtures.focused;
import static com.brideren.thedragonlib.client.config.Fixtures.show;
import static com.brideren.thedragonlib.client.config.Fixtures.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

class RuleEditScreenTest {
    private final List<String> saved = new ArrayList<>();
    private final Screen parent = show(new Fixtures.Parent());

    private void edit(RuleType type, RuleListContext ctx, String line) {
        // Save passes the finished line to saved; Parent is where the editor returns.
        show(new RuleEditScreen(parent, type, ctx, line, Component.literal("Edit"), CONVERSIONS, saved::add));
    }

    private static List<String> values() {
        // Only edit boxes are listed, in tree order. Toggle and choice buttons are not boxes, so a
        // DROP line yields just the item and the delay.
        return boxes().stream().map(EditBox::getValue).toList();
    }

    @Test
    void suggestionsFollowTypingAndPickingFillsTheField() {
        edit(SPAWN, CTX, "");
        // An empty first field lists every spawnable option plus the wildcard; typing "zom"
        // narrows the list to Zombie.
        assertTrue(texts().containsAll(List.of("any mob", "Pig", "Zombie")));
        ((EditBox) focused()).insertText("zom");
        assertTrue(texts().contains("Zombie"));
        assertFalse(texts().contains("Pig"));

        // Picking a suggestion writes the full id and moves focus to the next box.
        click("Zombie");
        assertEquals("minecraft:zombie", boxes().getFirst().getValue());
        assertSame(boxes().get(1), focused());
    }

    @Test
    void togglesAndChoicesCycleAndSaveWritesTheLine() {
        edit(DROP, CTX, "minecraft:diamond");
        click("OFF");
        // The clicked toggle stays the active field through the paste's rebuild.
        MC.keyboardHandler.setClipboard("minecraft:stone|true|add|2");
        click("Paste");
        // The paste filled the item and delay boxes; the toggle and choice take their values from
        // the pasted line.
        assertEquals(List.of("minecraft:stone", "2"), values());
        // With two options the choice cycles: adds shows replace, and replace goes back to add,
        // which is the value saved.
        click("adds");
        click("replace");
        click("Save");
        assertEquals(List.of("minecraft:stone|true|add|2"), saved);
        assertSame(parent, MC.screen);
    }

    @Test
    void extensionDataButtonAndPickKeepTheData() {
        edit(DROP, DATA_CTX, "minecraft:stone{x}|false|add");
        click("Data");
        // DATA's open saves straight away, replacing the data and keeping the id.
        assertEquals("minecraft:stone{edited}", boxes().getFirst().getValue());

        boxes().getFirst().setValue("{x}");
        // Picking an id over data alone keeps the data through withId.
        click("Diamond");
        assertEquals("minecraft:diamond{x}", boxes().getFirst().getValue());
    }

    @Test
    void anErrorDisablesSave() {
        edit(SPAWN, CTX, "minecraft:zombie|1|2");
        boxes().getFirst().setValue("minecraft:creeper");
        // The error text names the field's lang key, and Save stays on the editor.
        assertTrue(texts().contains("Unknown id (tdltest.field.entity)"));
        click("Save");
        assertInstanceOf(RuleEditScreen.class, MC.screen);
        assertTrue(saved.isEmpty());
    }

    @Test
    void copyAndPasteConvertingOtherTypes() {
        edit(SPAWN, CTX, "minecraft:zombie|1|2");
        // Copy writes a header of namespace and rule key, then the line.
        click("⧉ Copy");
        assertEquals("# tdltest:spawn\nminecraft:zombie|1|2", MC.keyboardHandler.getClipboard());

        MC.keyboardHandler.setClipboard("minecraft:pig|5|4");
        // A max below min makes the pasted line invalid, so the fields keep their values.
        click("Paste");
        assertEquals(List.of("minecraft:zombie", "1", "2", ""), values());

        MC.keyboardHandler.setClipboard("# tdltest:attribute\nminecraft:pig|minecraft:armor|4");
        // The attribute header makes paste convert: the entity carries over, and CONVERSIONS sets
        // min and max to 1.
        click("Paste");
        assertEquals(List.of("minecraft:pig", "1", "1", ""), values());
    }
}
