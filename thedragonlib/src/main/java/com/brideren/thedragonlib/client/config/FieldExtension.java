package com.brideren.thedragonlib.client.config;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Controls how one or more config fields are edited.
 */
public interface FieldExtension {

    /**
     * Whether this extension replaces the default editor for the given field.
     */
    boolean appliesTo(RuleType type, int index);

    /**
     * The plain id a stored config value matches.
     */
    String id(String value);

    /**
     * The stored value with its id replaced by {@code id}.
     */
    String withId(String id, String value);

    /**
     * An error for an invalid stored value of this field, or {@code null} when it is valid.
     */
    @Nullable String validateData(RuleType type, int index, String value);

    /**
     * The label of an entry's edit button.
     */
    Component buttonLabel(RuleType type, int index);

    /**
     * The tooltip of that edit button.
     */
    Component buttonTooltip(RuleType type, int index);

    /**
     * Opens the editor for one entry and passes the new stored value to
     * {@code onSave}; {@code back} is the screen that opened the editor.
     */
    void open(Screen back, RuleType type, int index, String current, Consumer<String> onSave);

    /**
     * Maximum text length of entries.
     */
    default int maxLength() {
        // The default cap is 32500 characters per entry; implementations may override it with a
        // smaller limit.
        return 32500;
    }

}
