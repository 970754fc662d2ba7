/*
 * Shows a modal when the user leaves an editor with unsaved changes, offering Save, Discard or
 * Keep editing. Save and Discard only run the callbacks the caller passes in, so those callbacks
 * decide where the user goes next. Keep editing and Esc both go through onClose, which reopens the
 * screen being edited. If a cantSave reason is given, Save is shown but disabled, with that reason
 * as its tooltip. Every label is looked up under ctx.uiKey, with English fallbacks.
 */
package com.brideren.thedragonlib.client.config;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Modal offering the three-way save/discard/keep-editing choice when leaving with unsaved changes.
 */
final class UnsavedChangesScreen extends Screen {
    /**
     * Screen reopened by onClose; holding it lets the user return with their edits intact.
     */
    private final Screen editing;
    private final RuleListContext ctx;
    /**
     * Run as-is by the button; this screen does not switch screens after saving or discarding.
     */
    private final Runnable save;
    private final Runnable discard;
    /** Non-null when saving is not possible — renders a disabled Save with this as its tooltip. */
    @Nullable private final Component cantSave;

    UnsavedChangesScreen(Screen editing, RuleListContext ctx, Runnable save, Runnable discard, @Nullable Component cantSave) {
        super(Component.translatableWithFallback(ctx.uiKey("unsaved"), "Unsaved changes"));
        this.editing = editing;
        this.ctx = ctx;
        this.save = save;
        this.discard = discard;
        this.cantSave = cantSave;
    }

    private Component ui(String suffix, String fallback) {
        return Component.translatableWithFallback(ctx.uiKey(suffix), fallback);
    }

    @Override
    protected void init() {
        // Three 100-wide buttons with 4-pixel gaps, centred as a group: their left edges sit at
        // width/2-154, width/2-50 and width/2+54, so the row spans width/2±154.
        int y = height / 2 + 10;
        Button saveButton = addRenderableWidget(Button
                .builder(ui("unsaved.save", "Save").copy().withStyle(ChatFormatting.GREEN), b -> save.run())
                .bounds(width / 2 - 154, y, 100, 20).build());
        // Save stays visible but inactive, so the tooltip can explain why saving is blocked.
        if (cantSave != null) {
            saveButton.active = false;
            saveButton.setTooltip(Tooltip.create(cantSave));
        }
        addRenderableWidget(Button
                .builder(ui("unsaved.discard", "Discard").copy().withStyle(ChatFormatting.RED), b -> discard.run())
                .bounds(width / 2 - 50, y, 100, 20).build());
        addRenderableWidget(Button
                .builder(ui("unsaved.keep", "Keep editing"), b -> onClose())
                .bounds(width / 2 + 54, y, 100, 20).build());
    }

    /** Esc = keep editing: returns to the screen being edited. */
    @Override
    public void onClose() {
        minecraft.setScreenAndShow(editing);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is drawn 30 pixels above centre and the message 14 above, both above the
        // button row at 10 below centre.
        graphics.centeredText(font, title, width / 2, height / 2 - 30, 0xFFFFFF55);
        graphics.centeredText(font, ui("unsaved.message", "Save the changes before leaving?"), width / 2, height / 2 - 14, 0xFFFFFFFF);
    }
}
