/*
 * Config list screen whose add row carries a picker button, plus NeoForge's new-element button
 * when the spec supplies new elements. Picked ids reach addEntries, which appends only ids not yet
 * in the list and commits through setList only when the list grew and the spec accepts the whole
 * result. setList records the change with the undo manager and rebuilds the rows, and the manual
 * new-element button goes through the same path.
 */
package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config list screen whose "add" row offers an {@link EntryPicker} button next to
 * the regular new-element button. Picked ids are appended as plain values.
 */
public class PickerListScreen<T> extends ConfigurationScreen.ConfigurationListScreen<T> {

    private final EntryPicker picker;
    private final Component pickLabel;
    private final Component pickUnavailableTooltip;
    private final Component manualTooltip;

    public PickerListScreen(ConfigurationScreen.ConfigurationSectionScreen.Context context, String key, Component title,
            ModConfigSpec.ListValueSpec spec, ModConfigSpec.ConfigValue<List<T>> valueList, EntryPicker picker,
            Component pickLabel, Component pickUnavailableTooltip, Component manualTooltip) {
        super(context, key, title, spec, valueList);
        this.picker = picker;
        this.pickLabel = pickLabel;
        this.pickUnavailableTooltip = pickUnavailableTooltip;
        this.manualTooltip = manualTooltip;
    }

    @Override
    protected void createAddElementButton() {
        // If one more element would break the spec's size range, no add row is shown at all.
        if (!spec.getSizeRange().test(cfgList.size() + 1)) {
            return;
        }
        Button pickButton = Button.builder(pickLabel, button -> picker.open(this, cfgList, this::addEntries))
                .width(150)
                .build();
        // An unavailable picker still gets a button, but it is disabled and its tooltip explains
        // why.
        if (!picker.isAvailable()) {
            pickButton.active = false;
            pickButton.setTooltip(Tooltip.create(pickUnavailableTooltip));
        }

        Supplier<?> newElement = spec.getNewElementSupplier();
        if (newElement == null) {
            // Without a new-element supplier, an empty 150 px placeholder takes the row's first
            // slot, leaving only the picker button.
            list.addSmall(new StringWidget(150, 20, Component.empty(), font), pickButton);
            return;
        }
        list.addSmall(pickButton, Button.builder(ConfigurationScreen.NEW_LIST_ELEMENT, button -> {
            List<T> newValue = new ArrayList<>(this.cfgList);
            newValue.add((T) newElement.get());
            setList(newValue);
        }).tooltip(Tooltip.create(manualTooltip)).build());
    }

    private void addEntries(List<String> ids) {
        List<T> newValue = new ArrayList<>(this.cfgList);
        for (String id : ids) {
            // Skips ids already in the list and repeats within ids, because newValue grows as ids
            // are added. Example: cfgList [a] with ids [a, b, b] gives [a, b].
            if (!newValue.contains(id)) {
                newValue.add((T) id);
            }
        }
        // No change is recorded when nothing new was added, or when the spec rejects the combined
        // list.
        if (newValue.size() != this.cfgList.size() && spec.test(newValue)) {
            setList(newValue);
        }
    }

    private void setList(List<T> newValue) {
        // Pairs the new list with the current one, so undo can restore the previous list; both
        // directions assign cfgList and report the change under this key.
        this.undoManager.add(v -> {
            this.cfgList = v;
            this.onChanged(this.key);
        }, newValue, v -> {
            this.cfgList = v;
            this.onChanged(this.key);
        }, this.cfgList);
        // Rebuilds the rows so the list and the add row reflect the new size.
        this.rebuild();
    }

}
