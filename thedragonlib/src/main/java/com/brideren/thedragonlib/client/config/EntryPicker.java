package com.brideren.thedragonlib.client.config;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;

/**
 * Opens a selection UI for a {@link PickerListScreen}.
 */
public interface EntryPicker {

    /**
     * Whether {@link #open} can be used right now.
     */
    boolean isAvailable();

    /**
     * Opens the picker over {@code parent}; {@code entries} are the list's current
     * values. {@code onConfirm} receives the ids the list should append.
     */
    void open(Screen parent, List<?> entries, Consumer<List<String>> onConfirm);

}
