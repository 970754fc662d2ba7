/*
 * Shows a filterable, categorized list of candidates and hands the ids the user picks to a
 * callback after switching back to the parent screen. init builds the category cycle button, the
 * search box, the list and the bottom buttons. The category button and the search box write their
 * value into a field and call refresh, which rebuilds the rows from shown(). The selection lives
 * in the ordered set `selected`: toggle and toggleShown change it, rows read it while drawing, and
 * updateConfirm keeps the confirm button's label and active state in step with it. Ids in
 * `existing` are drawn grey, and neither toggle nor toggleShown ever adds them.
 */
package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A picker screen: single- or multi-select over a filterable, categorized list of
 * {@link Candidate icon + name + id rows}, confirming the selected ids into a callback.
 * Ids already present are shown but cannot be selected.
 */
public class EntryPickerScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_GRAY = 0xFF909090;
    private static final int COLOR_SELECTED = 0xFF55FF55;
    /**
     * Same green as COLOR_SELECTED but with alpha 0x40, so the highlight behind a picked row stays
     * see-through.
     */
    private static final int COLOR_SELECTED_BG = 0x4055FF55;

    private final Screen parent;
    /**
     * Ids already in the target list; their rows are listed but toggle returns early for them, and
     * toggleShown filters them out.
     */
    private final Set<String> existing;
    /**
     * When true, picking a row replaces any earlier pick, the confirm label is plain Done, and the
     * select-shown button is disabled.
     */
    private final boolean single;
    private final Consumer<List<String>> onConfirm;
    private final List<Candidate> candidates;
    private final List<Category> categories;
    private final Labels labels;

    /**
     * LinkedHashSet ignores duplicate ids and keeps insertion order, so confirm passes ids in the
     * order they were picked (toggleShown adds them in list order).
     */
    private final Set<String> selected = new LinkedHashSet<>();
    /**
     * Current filter; the constructor sets it to the first category, so the categories list must
     * not be empty.
     */
    private Category category;
    /**
     * Kept in a field, not only in the EditBox, so that when init runs again setValue refills the
     * search box with the same text.
     */
    private String query = "";

    /**
     * Null until init has run; refresh checks for this.
     */
    private PickerList pickerList;
    private Button confirmButton;
    private @Nullable Component emptyText;

    public EntryPickerScreen(Component title, Screen parent, List<Candidate> candidates, List<Category> categories,
            Set<String> existing, boolean single, Labels labels, Consumer<List<String>> onConfirm) {
        super(title);
        this.parent = parent;
        this.candidates = candidates;
        this.categories = categories;
        this.category = categories.getFirst();
        this.existing = existing;
        this.single = single;
        this.labels = labels;
        this.onConfirm = onConfirm;
    }

    /** Text shown when the current category and search match nothing. */
    public EntryPickerScreen withEmptyText(@Nullable Component text) {
        this.emptyText = text;
        return this;
    }

    /** Truncates text with an ellipsis so it fits {@code maxWidth} pixels. */
    private FormattedCharSequence fit(Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text.getVisualOrderText();
        }
        // Width is reserved for the ellipsis first. Example: with maxWidth 100 and an ellipsis 9
        // px wide, substrByWidth keeps a prefix of at most 91 px, so prefix plus ellipsis still
        // fits in 100.
        FormattedText trimmed = font.substrByWidth(text, maxWidth - font.width(CommonComponents.ELLIPSIS));
        return Language.getInstance().getVisualOrder(FormattedText.composite(trimmed, CommonComponents.ELLIPSIS));
    }

    @Override
    protected void init() {
        // Top controls sit in two 150 px columns either side of the center (cx-155 to cx-5 and
        // cx+5 to cx+155). The three bottom buttons are 100 px wide with 5 px gaps.
        int cx = this.width / 2;

        // Built from the current category rather than the first one, so a repeated init keeps the
        // chosen filter.
        addRenderableWidget(CycleButton.builder(Category::label, category)
                .withValues(categories)
                .create(cx - 155, 22, 150, 20, labels.category(), (button, value) -> {
                    category = value;
                    refresh();
                }));

        EditBox search = addRenderableWidget(new EditBox(this.font, cx + 5, 22, 150, 20, labels.search()));
        search.setHint(labels.search());
        search.setValue(query);
        // The responder is attached after setValue, so restoring the saved query does not trigger
        // a refresh by itself; the single refresh happens at the end of init.
        search.setResponder(value -> {
            query = value;
            refresh();
        });

        // The list spans the full width from y=50 down to 36 px above the bottom, which gives
        // height - 86. The empty-text layout in extractRenderState uses the same numbers.
        pickerList = addRenderableWidget(new PickerList(this.minecraft, this.width, this.height - 50 - 36, 50));

        Button toggleShown = addRenderableWidget(Button.builder(labels.toggleShown(), button -> toggleShown())
                .bounds(cx - 155, this.height - 28, 100, 20)
                .build());
        // Select-shown only makes sense with multiple picks.
        toggleShown.active = !single;

        // The first label comes from the current selection size, which survives a repeated init.
        // confirmButton has to exist before anything calls updateConfirm.
        confirmButton = addRenderableWidget(Button.builder(confirmLabel(), button -> confirm())
                .bounds(cx - 50, this.height - 28, 100, 20)
                .build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(cx + 55, this.height - 28, 100, 20)
                .build());

        // Runs last, after pickerList exists, so the rows are filled once all widgets are in
        // place.
        refresh();
    }

    private List<Candidate> shown() {
        // Example: typing " Zom " becomes "zom", which matches a candidate whose id contains it
        // (such as "minecraft:zombie") or whose lowercased display name contains it. The id itself
        // is not lowercased before matching.
        String q = query.toLowerCase(Locale.ROOT).trim();
        return candidates.stream()
                .filter(category.test())
                .filter(c -> q.isEmpty()
                        || c.id().contains(q)
                        || c.name().getString().toLowerCase(Locale.ROOT).contains(q))
                .toList();
    }

    /**
     * Replaces every row with the current filter result and scrolls back to the top, because the
     * old scroll offset may point past the new, shorter list.
     */
    private void refresh() {
        if (pickerList == null) {
            return;
        }
        pickerList.setEntries(shown());
        pickerList.setScrollAmount(0);
    }

    /** Selects every visible row not already added, or clears them if they all are. */
    private void toggleShown() {
        // Only the currently visible, not-yet-added ids count here; picks hidden by the filter are
        // left untouched.
        List<String> addable = shown().stream()
                .map(Candidate::id)
                .filter(id -> !existing.contains(id))
                .toList();
        // Works as a select-all/clear-all toggle. Example: three addable rows with two selected
        // means not all are contained, so all three are added (the set drops the duplicate). A
        // second press finds all three and removes them. With no addable rows, containsAll is true
        // and nothing changes.
        if (selected.containsAll(addable)) {
            addable.forEach(selected::remove);
        } else {
            selected.addAll(addable);
        }
        updateConfirm();
    }

    private void toggle(Candidate candidate) {
        if (existing.contains(candidate.id())) {
            return;
        }
        // remove returns true when the id was already picked, so clicking a picked row unpicks it
        // (in single mode too). Otherwise, single mode clears first so at most one id is ever
        // selected.
        if (!selected.remove(candidate.id())) {
            if (single) {
                selected.clear();
            }
            selected.add(candidate.id());
        }
        updateConfirm();
    }

    private Component confirmLabel() {
        return single
                ? CommonComponents.GUI_DONE
                : labels.confirmMultiple().apply(selected.size());
    }

    private void updateConfirm() {
        confirmButton.setMessage(confirmLabel());
        // Confirm is only clickable with at least one pick.
        confirmButton.active = !selected.isEmpty();
    }

    private void confirm() {
        // The selection is copied before leaving the screen. The callback receives the copy only
        // after the switch back to the parent has been requested.
        List<String> result = new ArrayList<>(selected);
        onClose();
        onConfirm.accept(result);
    }

    @Override
    public void onClose() {
        // Cancel and the close key both end up here without calling onConfirm, so nothing is
        // returned on cancel.
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, fit(this.title, this.width - 20), this.width / 2, 8, COLOR_WHITE);
        // The title gets a 10 px margin each side; when it had to be cut, hovering in the top 20
        // px shows the full title wrapped at 250 px.
        if (this.font.width(this.title) > this.width - 20 && mouseY < 20) {
            graphics.setTooltipForNextFrame(this.font.split(this.title, 250), mouseX, mouseY);
        }
        // Only drawn when the filter left the list with no rows at all.
        if (emptyText != null && pickerList != null && pickerList.children().isEmpty()) {
            List<FormattedCharSequence> lines = font.split(emptyText, Math.min(this.width - 40, 300));
            // Centers the lines in the list area (top 50, height height-86), with 10 px per line.
            // Example: height 286 and two lines gives 50 + 100 - 10 = 140, so the lines sit at 140
            // and 150 around the list middle at 150.
            int y = 50 + (this.height - 86) / 2 - lines.size() * 5;
            for (FormattedCharSequence line : lines) {
                graphics.centeredText(this.font, line, this.width / 2, y, COLOR_GRAY);
                y += 10;
            }
        }
        // Re-applied every frame as well as in updateConfirm.
        if (confirmButton != null) {
            // keep the confirm button in sync with the selection
            confirmButton.active = !selected.isEmpty();
        }
    }

    /**
     * One selectable entry: an id, an icon, and its display name.
     *
     * @param entry the object the id came from (e.g. the {@code EntityType}),
     *              available to {@link Category} tests
     * @param detail an optional subtitle replacing the raw id
     */
    public record Candidate(String id, ItemStack icon, Component name, Object entry, @Nullable Component detail) {

        public Candidate(String id, ItemStack icon, Component name, Object entry) {
            this(id, icon, name, entry, null);
        }

        /**
         * With no separate source object, the id string itself becomes the entry that Category
         * tests receive, and detail is null.
         */
        public Candidate(String id, ItemStack icon, Component name) {
            this(id, icon, name, id);
        }

    }

    /** One category of the picker screen with its membership test. */
    public record Category(Component label, Predicate<Candidate> test) {
    }

    /** All user-facing texts of the picker screen. */
    public record Labels(
            Component category,
            Component search,
            Component toggleShown,
            IntFunction<Component> confirmMultiple,
            Function<String, Component> alreadyAdded
    ) {
    }

    /**
     * Scrolling list of PickerEntry rows; setEntries drops all rows and adds one per candidate, in
     * the given order.
     */
    private class PickerList extends ObjectSelectionList<PickerEntry> {

        PickerList(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, ROW_HEIGHT);
        }

        void setEntries(List<Candidate> shown) {
            clearEntries();
            shown.forEach(c -> this.addEntry(new PickerEntry(c)));
        }

        @Override
        public int getRowWidth() {
            // Rows are at most 420 px wide and at least 50 px narrower than the screen.
            return Math.min(width - 50, 420);
        }

    }

    private class PickerEntry extends ObjectSelectionList.Entry<PickerEntry> {

        private final Candidate candidate;

        PickerEntry(Candidate candidate) {
            this.candidate = candidate;
        }

        @Override
        public Component getNarration() {
            return candidate.name();
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // A row is normally either added or picked, never both, since toggle and toggleShown
            // skip existing ids; the added state wins in the color choice below.
            boolean added = existing.contains(candidate.id());
            boolean picked = selected.contains(candidate.id());

            int x = getContentX();
            int y = getContentY();
            if (picked) {
                graphics.fill(x, y, getContentRight(), getContentBottom(), COLOR_SELECTED_BG);
            }

            // The two text lines take about 19 px (name at textTop, subtitle at textTop+10),
            // centered within the row's content height.
            int textTop = y + (getContentHeight() - 19) / 2;
            // Rows with an empty icon stack draw no icon, but their text still starts at the same
            // x.
            if (!candidate.icon().isEmpty()) {
                graphics.item(candidate.icon(), x + 2, textTop + 1);
            }

            // Text starts 22 px in, past the 16 px item slot drawn at x+2; textWidth keeps a 2 px
            // margin on the right.
            int textX = x + 22;
            int textWidth = getContentRight() - 2 - textX;
            // Subtitle priority: the already-added label, then the candidate's detail, then the
            // raw id.
            Component sub = added
                    ? labels.alreadyAdded().apply(candidate.id())
                    : candidate.detail() != null ? candidate.detail() : Component.literal(candidate.id());
            // Grey for added rows, green for picked rows, white otherwise.
            int nameColor = added ? COLOR_GRAY : picked ? COLOR_SELECTED : COLOR_WHITE;
            graphics.text(font, fit(candidate.name(), textWidth), textX, textTop, nameColor);
            graphics.text(font, fit(sub, textWidth), textX, textTop + 10, COLOR_GRAY);
            // show the full text as a tooltip when either line is truncated
            if (hovered && (font.width(candidate.name()) > textWidth || font.width(sub) > textWidth)) {
                graphics.setTooltipForNextFrame(List.of(candidate.name().getVisualOrderText(), sub.getVisualOrderText()), mouseX, mouseY);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Any mouse button toggles the row, and the click is always reported as handled.
            toggle(candidate);
            return true;
        }

    }

}
