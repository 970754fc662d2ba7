/*
 * Shared test fixtures: one context over the test lang prefix, three rule types, a conversions
 * table and a field extension, plus helpers that act as a player on whatever screen the client
 * currently shows. Every helper reads Minecraft's current screen, so a test must call show before
 * render, find, click, focused or boxes. Each read renders a fresh frame. find and texts list the
 * drawn strings. click renders to locate a label, clicks just inside it and ticks once. focused
 * and boxes walk the element tree from the screen down.
 */
package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Rule types over the test lang file, and a person's hands on the client: show, read, click, type. */
final class Fixtures {
    /**
     * Used for both prefix arguments of the contexts and as the start of every error key the tests
     * expect, as in P + "error.required".
     */
    static final String P = "tdltest.";
    /**
     * DATA_CTX and RegistrySourcesTest take their suggestion source from this context through
     * suggestions().
     */
    static final RuleListContext CTX = new RuleListContext(P, P, new RegistrySuggestionSource(P));
    /** entity|min|max|chance, max not below min. */
    static final RuleType SPAWN = new RuleType("spawn", List.of(
            RuleType.picker("entity", RuleType.Kind.SPAWNABLE_ENTITY, true),
            RuleType.integer("min", 1, 16), RuleType.integer("max", 1, 16), RuleType.chance(true)), 1, 2);
    /** entity|attribute|value. */
    static final RuleType ATTRIBUTE = new RuleType("attribute", List.of(
            RuleType.picker("entity", RuleType.Kind.ENTITY, false),
            RuleType.picker("attribute", RuleType.Kind.ATTRIBUTE, false),
            new RuleType.Field("value", RuleType.Kind.ATTRIBUTE_VALUE, false, false, 0, 0, false, "", List.of())));
    /** item|glow|mode|delay, delay optional with a fallback. */
    static final RuleType DROP = new RuleType("drop", List.of(
            RuleType.picker("item", RuleType.Kind.ITEM, false), RuleType.toggle("glow"),
            RuleType.choice("mode", "add", "replace"),
            RuleType.decimal("delay", 0, Double.POSITIVE_INFINITY, true).withFallback("5")));

    /**
     * The one client instance; every helper below works on its current screen.
     */
    static final Minecraft MC = Minecraft.getInstance();

    /** Attribute lines convert to other types; required numbers then default to 1. */
    static final RuleConversions CONVERSIONS = new RuleConversions() {
        @Override
        public RuleType type(String key) {
            // Only the key "attribute" maps to a type; any other key returns null.
            return key.equals("attribute") ? ATTRIBUTE : null;
        }

        @Override
        public String defaultValue(RuleType type, RuleType.Field field) {
            // Required numeric fields get "1" and everything else gets null. Converting
            // "minecraft:zombie|minecraft:armor|4" to SPAWN keeps the entity by name, gives min
            // and max "1" and leaves the optional chance empty, giving "minecraft:zombie|1|1".
            return field.isNumber() && !field.optional() ? "1" : null;
        }
    };

    /** Extension data after the id in braces, as in {@code minecraft:diamond{x}}; {@code {bad}} is invalid. */
    static final FieldExtension DATA = new FieldExtension() {
        @Override
        public boolean appliesTo(RuleType type, int index) {
            // Only the item field of DROP, at index 0, carries extension data.
            return type == DROP && index == 0;
        }

        @Override
        public String id(String value) {
            // Cuts at the first brace, so "minecraft:diamond{x}" gives "minecraft:diamond"; a
            // value with no brace is its own id.
            return value.contains("{") ? value.substring(0, value.indexOf('{')) : value;
        }

        @Override
        public String withId(String id, String value) {
            // Swaps the id part and keeps the tail: withId("minecraft:diamond", "{x}") finds an
            // empty id in "{x}", so the result is "minecraft:diamond{x}".
            return id + value.substring(id(value).length());
        }

        @Override
        public String validateData(RuleType type, int index, String value) {
            // Returns an error key for a value ending in "{bad}", and null, meaning valid, for
            // anything else.
            return value.endsWith("{bad}") ? P + "error.data" : null;
        }

        @Override
        public Component buttonLabel(RuleType type, int index) {
            return Component.literal("Data");
        }

        @Override
        public Component buttonTooltip(RuleType type, int index) {
            return Component.literal("Edit the data");
        }

        @Override
        public void open(Screen back, RuleType type, int index, String current, Consumer<String> onSave) {
            // Opens no editor: it saves at once with the data replaced, so "minecraft:stone{x}"
            // becomes "minecraft:stone{edited}", then shows the screen it was given to return to.
            onSave.accept(id(current) + "{edited}");
            MC.setScreenAndShow(back);
        }
    };
    /**
     * Same prefixes and suggestion source as CTX, with DATA attached as the extension.
     */
    static final RuleListContext DATA_CTX = new RuleListContext(P, P, CTX.suggestions(), DATA);

    private Fixtures() {}

    static String error(String line) {
        // Validates a line as SPAWN under CTX, returning the error key or null.
        return SPAWN.validate(line, CTX);
    }

    /**
     * A bare screen that the screens under test return to; tests check for it with assertSame.
     */
    static final class Parent extends Screen {
        Parent() {
            super(Component.literal("Parent"));
        }
    }

    static <S extends Screen> S show(S screen) {
        // Returns the screen so a test can keep a handle, as RuleListScreenTest does to show the
        // same instance again.
        MC.setScreenAndShow(screen);
        return screen;
    }

    static GuiGraphicsExtractor render() {
        // Puts the mouse at -1,-1, off every element, so no hover tooltip is drawn.
        return render(-1, -1);
    }

    static GuiGraphicsExtractor render(int mouseX, int mouseY) {
        // A fresh frame on each call, so texts never carry over from an earlier render.
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
        MC.screen.extractRenderState(frame, mouseX, mouseY, 0);
        return frame;
    }

    /** Where the {@code n}-th text reading {@code label} was drawn. */
    static GuiGraphicsExtractor.Text find(String label, int n) {
        // Skips the first n matches; with fewer than n+1 matches it fails and lists every drawn
        // text in the message.
        return render().texts().stream().filter(t -> t.text().equals(label)).skip(n)
                .findFirst().orElseThrow(() -> new AssertionError("no " + label + " in " + texts()));
    }

    static List<String> texts() {
        return render().texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** Clicks the {@code n}-th text of the frame that reads {@code label}, where it was drawn. */
    static void click(String label, int n) {
        GuiGraphicsExtractor.Text text = find(label, n);
        // Clicks one pixel right of and below the text's drawn position with button 0, so the hit
        // lands inside the widget that drew it. It then ticks once, so per-tick updates run before
        // the next read.
        MC.screen.mouseClicked(new MouseButtonEvent(text.x() + 1, text.y() + 1, 0), false);
        MC.screen.tick();
    }

    static void click(String label) {
        click(label, 0);
    }

    /** The element at the end of the screen's focus chain. */
    static GuiEventListener focused() {
        // Follows getFocused from the screen through nested containers and stops at a leaf or at a
        // container with nothing focused; if the screen has nothing focused, it returns the screen
        // itself.
        GuiEventListener focused = MC.screen;
        while (focused instanceof ContainerEventHandler container && container.getFocused() != null) {
            focused = container.getFocused();
        }
        return focused;
    }

    static List<EditBox> boxes() {
        List<EditBox> boxes = new ArrayList<>();
        // Boxes come in depth-first tree order, so index 0 is the first box the screen lists; the
        // tests address fields by this index.
        collect(MC.screen, boxes);
        return boxes;
    }

    private static void collect(GuiEventListener element, List<EditBox> boxes) {
        if (element instanceof EditBox box) boxes.add(box);
        // Recurses into every container, so boxes nested at any depth are found.
        if (element instanceof ContainerEventHandler container) container.children().forEach(child -> collect(child, boxes));
    }
}
