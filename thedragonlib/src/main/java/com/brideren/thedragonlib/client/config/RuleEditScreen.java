/*
 * Edits a single rule line as a form. The constructor splits the line into one string per field,
 * fills in defaults for button fields, and keeps the joined result as the baseline for change
 * detection. The widgets built in init write into that shared values array and call revalidate,
 * which sets the footer error and turns Save and Copy on or off. The active field decides what the
 * suggestion panel on the right shows: tick keeps it in step with whatever the form list has
 * focused, and pick applies a focus change that was held back until the next tick. Save passes the
 * joined values to the callback and returns to the parent screen. Closing with changes asks first
 * through UnsavedChangesScreen.
 */
package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * The form-based editor: a scrollable list of the rule's fields on the left, a suggestion
 * panel for pickers on the right. Toggle and choice fields are cycle buttons, numbers are
 * validated edit boxes, and pickers browse the suggestion set as you type. The result is
 * handed back as a rule line on save.
 */
final class RuleEditScreen extends Screen {
    /**
     * Layout sizes in GUI pixels. FORM_X is both the left margin of the form and the right margin
     * of the suggestion panel, and TOP and FOOTER are the heights kept clear above and below the
     * form list.
     */
    private static final int FORM_X = 10;
    private static final int TOP = 36;
    private static final int FOOTER = 40;
    /**
     * Rows that hold an attribute value field are taller, so the note drawn NOTE_OFFSET pixels
     * below the row top fits under the 20-pixel widget.
     */
    private static final int TALL_ROW = 32;
    private static final int SHORT_ROW = 24;
    private static final int NOTE_OFFSET = 21;
    private static final int GAP = 4;
    private static final int FIELD_GAP = 12;
    private static final int ICON_SIZE = 20;
    private static final int DATA_BUTTON_WIDTH = 40;
    private static final int MIN_NUMBER_WIDTH = 26;
    private static final int NUMBER_PADDING = 14;
    private static final int BUTTON_PADDING = 12;
    /**
     * Sample text measured for numeric fields with no upper bound, which have no real maximum to
     * size the box from.
     */
    private static final String LONG_NUMBER = "999999";
    /**
     * The row content width a row needs before inline fields may share it with the field before
     * them.
     */
    private static final int MIN_INLINE_WIDTH = 240;

    private final Screen parent;
    private final RuleType type;
    private final RuleListContext ctx;
    /**
     * One trimmed string per field, shared by every widget, the validators and the suggestion
     * panel; join turns it back into a rule line.
     */
    private final String[] values;
    private final Consumer<String> onSave;
    /**
     * The edit box of each text field, or null for button and icon fields; nextBox, focusBox and
     * pick rely on that null.
     */
    private final EditBox[] boxes;
    /**
     * The form row that holds each field, needed to build the focus path from a box up to the
     * screen.
     */
    private final Rows.Row[] rowOfField;
    private final @Nullable RuleConversions conversions;
    /**
     * Joined after the button defaults are filled in, so a rule that only gained those defaults
     * does not count as changed.
     */
    private final String original;

    /**
     * Index of the field the suggestion panel serves, or -1 for none; it survives rebuilds so init
     * can restore focus.
     */
    private int activeField = -1;
    /**
     * A box index that tick focuses and then resets to -1; -1 means nothing is pending.
     */
    private int pendingFocus = -1;
    private @Nullable Rows rows;
    private @Nullable SuggestionList suggestions;
    private @Nullable Button saveButton;
    private @Nullable Button copyButton;
    /**
     * The first validation message, or null when the line is valid. Copy and Save use it as their
     * guard.
     */
    private @Nullable String error;
    /**
     * A one-off message from copy or paste. It takes precedence over error in the footer until the
     * next revalidate clears it.
     */
    private @Nullable Component notice;

    /** The usual entry point: the title names the rule type, and no conversions apply. */
    RuleEditScreen(Screen parent, RuleType type, RuleListContext ctx, String line, Consumer<String> onSave) {
        // The title argument is the rule type's own config name, passed into the generic edit
        // title.
        this(
                parent, type, ctx, line,
                Component.translatable(ctx.uiKey("editTitle"), Component.translatable(ctx.configKey(type.key()))),
                null, onSave
        );
    }

    /**
     * A variant with its own title and, when given, a conversion table so that pasted lines
     * of other rule types also fill the form.
     */
    RuleEditScreen(
            Screen parent, RuleType type, RuleListContext ctx, String line, Component title,
            @Nullable RuleConversions conversions, Consumer<String> onSave
    ) {
        super(title);
        this.parent = parent;
        this.type = type;
        this.ctx = ctx;
        // The array comes from type.split, and its length sets the size of boxes and rowOfField;
        // withButtonDefaults treats it as field-aligned.
        this.values = withButtonDefaults(type.split(line));
        this.boxes = new EditBox[values.length];
        this.rowOfField = new Rows.Row[values.length];
        this.onSave = onSave;
        // Computed after the defaults are applied, so the comparison in onClose and in the title
        // matches what the form shows at first.
        this.original = type.join(values);
        this.conversions = conversions;
    }

    /**
     * Changes the given array in place and returns it. An empty required choice becomes its first
     * choice: with choices [low, high] it becomes low. An empty toggle becomes its off value
     * unless empty already means off. Optional choices stay empty, because empty is one of their
     * states.
     */
    private String[] withButtonDefaults(String[] loaded) {
        for (int i = 0; i < loaded.length; i++) {
            RuleType.Field field = type.fields().get(i);
            if (loaded[i].isEmpty() && field.kind() == RuleType.Kind.CHOICE && !field.optional()) {
                loaded[i] = field.choices().getFirst();
            }
            if (loaded[i].isEmpty() && field.kind() == RuleType.Kind.TOGGLE && !field.offWhenEmpty()) {
                loaded[i] = field.toggleOff();
            }
        }
        return loaded;
    }

    /**
     * Runs on open and on every rebuild (resize, paste), so all widgets are recreated from values.
     * Example at width 400: the form spans x 10 to 240 (400*3/5 - 10 = 230 wide), and the
     * suggestion panel starts at x 246 and is 144 wide.
     */
    @Override
    protected void init() {
        rows = addRenderableWidget(new Rows(minecraft, width * 3 / 5 - FORM_X, height - TOP - FOOTER, TOP));
        rows.setX(FORM_X);
        buildRows(rows);

        int listX = rows.getRight() + 6;
        // The panel starts at y 50 rather than TOP, which leaves room for the header line drawn at
        // y 38 in extractRenderState.
        suggestions = addRenderableWidget(new SuggestionList(minecraft, width - listX - FORM_X, height - 50 - FOOTER, 50));
        suggestions.setX(listX);

        // Four buttons with three GAP spaces between them, centred. Example at width 300: the
        // width is min(100, 268/4) = 67, the total is 67*4 + 12 = 280, and the first button starts
        // at x 10.
        int buttonWidth = Math.min(100, (width - 32) / 4);
        int buttonX = (width - (buttonWidth * 4 + 12)) / 2;
        copyButton = addRenderableWidget(Button.builder(
                        RuleListScreen.copyLabel(Component.translatable(ctx.uiKey("copy"))), b -> copy()
                )
                .bounds(buttonX, height - 28, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(
                        Component.translatable(ctx.uiKey("paste")).copy().withStyle(ChatFormatting.GREEN), b -> paste()
                )
                .bounds(buttonX + buttonWidth + GAP, height - 28, buttonWidth, 20).build());
        saveButton = addRenderableWidget(Button
                .builder(Component.translatable(ctx.uiKey("save")), b -> save())
                .bounds(buttonX + (buttonWidth + GAP) * 2, height - 28, buttonWidth, 20).build());
        addRenderableWidget(Button
                .builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(buttonX + (buttonWidth + GAP) * 3, height - 28, buttonWidth, 20).build());

        // Rebuilds (resize, paste) keep focus and the picker context where the user left it.
        int first = activeField >= 0 ? activeField : nextBox(0);
        // Cleared first so that setActiveField does not return early for the same index and skips
        // refilling the newly created suggestion list. With no text field at all, nothing is
        // focused and the panel stays empty.
        activeField = -1;
        if (first >= 0) {
            setActiveField(first);
            focusBox(first);
        }
        // Runs last because the Save and Copy buttons only exist at this point, and revalidate
        // sets their active state.
        revalidate();
    }

    private void buildRows(Rows list) {
        // Lays out each group of fields across a row. Fields with a natural width get it, and
        // zero-width (flexible) fields split what is left equally. Example: contentWidth 300, a
        // label column of 60 and one picker alone on its row leave room = 240, so the picker is
        // 240 wide.
        int contentWidth = list.getRowWidth() - GAP;
        // Inline fields share a row only when the panel is wide enough; icon fields always do.
        List<List<Integer>> groups = fieldsByRow(contentWidth >= MIN_INLINE_WIDTH);
        // One label gutter for the whole form, capped at two fifths of the row.
        int labelColumn = 0;
        // Widest row label plus GAP + 2. The cap below keeps a long label from taking more than
        // 2/5 of the row, for example 120 of 300; longer labels are cut when drawn.
        for (List<Integer> group : groups) {
            labelColumn = Math.max(
                    labelColumn,
                    font.width(rowLabel(type.fields().get(group.getFirst()))) + GAP + 2
            );
        }
        labelColumn = Math.min(labelColumn, contentWidth * 2 / 5);
        for (List<Integer> group : groups) {
            int room = contentWidth;
            int[] labelWidths = new int[group.size()];
            int[] widgetWidths = new int[group.size()];
            int flexible = 0;
            for (int i = 0; i < group.size(); i++) {
                RuleType.Field field = type.fields().get(group.get(i));
                // The first cell uses the shared label column, icon fields get no label, and any
                // other inline field gets its own label width plus GAP.
                labelWidths[i] = i == 0 ? labelColumn : field.icon() != null ? 0 : font.width(fieldLabel(field)) + GAP;
                widgetWidths[i] = fittedWidth(field);
                room -= labelWidths[i] + widgetWidths[i] + (i == 0 ? 0 : gapBefore(field));
                if (widgetWidths[i] == 0) {
                    flexible++;
                }
            }
            List<Rows.Cell> cells = new ArrayList<>();
            boolean tall = false;
            for (int i = 0; i < group.size(); i++) {
                int index = group.get(i);
                // room / flexible is only evaluated when this widget's width is 0, which means
                // flexible is at least 1, so there is no division by zero.
                int widgetWidth = widgetWidths[i] > 0 ? widgetWidths[i] : room / flexible;
                // A single attribute value field makes the whole row tall, so its note has space.
                tall |= type.fields().get(index).kind() == RuleType.Kind.ATTRIBUTE_VALUE;
                // The gap after a cell depends on the next field: GAP before icons and FIELD_GAP
                // before labeled fields. The last cell has none.
                int gapAfter = i + 1 < group.size() ? gapBefore(type.fields().get(group.get(i + 1))) : 0;
                FieldExtension extension = ctx.extension(type, index);
                // Both cells carry the same field index, so fieldOf maps a focused data button
                // back to its field. The data button is marked extra, with label width 0, and
                // takes over the gap after the field.
                if (extension != null && !type.fields().get(index).isButton()) {
                    // The data button sits beside the field's widget, which narrows to make room.
                    cells.add(new Rows.Cell(index, labelWidths[i], GAP, createWidget(index, widgetWidth - DATA_BUTTON_WIDTH - GAP), false));
                    Button data = Button.builder(
                                    extension.buttonLabel(type, index), b -> openData(extension, index)
                            )
                            .size(DATA_BUTTON_WIDTH, ICON_SIZE).tooltip(Tooltip.create(extension.buttonTooltip(type, index))).build();
                    cells.add(new Rows.Cell(index, 0, gapAfter, data, true));
                } else {
                    cells.add(new Rows.Cell(index, labelWidths[i], gapAfter, createWidget(index, widgetWidth), false));
                }
            }
            // Every field in the group points at the same row, which focusBox needs to build its
            // path.
            Rows.Row row = list.addRow(cells, tall ? TALL_ROW : SHORT_ROW);
            for (int index : group) {
                rowOfField[index] = row;
            }
        }
    }

    /** The gap before a field: icon buttons read as one strip, labeled fields as groups. */
    private int gapBefore(RuleType.Field field) {
        return field.icon() != null ? GAP : FIELD_GAP;
    }

    /**
     * The width a field needs, so short fields keep short rows. Zero means "takes the
     * leftover space" - free text and picker fields have no natural size.
     */
    private int fittedWidth(RuleType.Field field) {
        // Icon fields are square.
        if (field.icon() != null) {
            return ICON_SIZE;
        }
        // Measures the label of every value the button can cycle through, including the empty
        // state of optional fields, and adds padding.
        if (field.isButton()) {
            List<String> labels = new ArrayList<>(field.kind() == RuleType.Kind.TOGGLE
                    ? List.of(field.toggleOn(), field.toggleOff())
                    : field.choices());
            if (field.optional()) {
                labels.add("");
            }
            int widest = 0;
            for (String value : labels) {
                widest = Math.max(widest, font.width(RuleType.buttonLabel(field, value, ctx)));
            }
            return widest + BUTTON_PADDING;
        }
        // Text and picker fields return 0 and share the leftover row space.
        if (field.kind() != RuleType.Kind.INTEGER && field.kind() != RuleType.Kind.DECIMAL) {
            return 0;
        }
        // Decimals are measured with three extra places. For a box whose widest bound text
        // measures 18 pixels, the width is max(26, 18 + 14) = 32.
        String decimals = field.kind() == RuleType.Kind.DECIMAL ? ".000" : "";
        int longest = Double.isInfinite(field.max())
                ? font.width(LONG_NUMBER)
                : Math.max(
                font.width(RuleType.format(field.min()) + decimals),
                font.width(RuleType.format(field.max()) + decimals)
        );
        return Math.max(MIN_NUMBER_WIDTH, longest + NUMBER_PADDING);
    }

    /**
     * A field joins the previous group when it is inline and either inline layout is allowed or it
     * is an icon. Field 0 always starts a group. Example: [a, b inline, c icon inline] gives [[a],
     * [b, c]] when narrow and [[a, b, c]] when wide.
     */
    private List<List<Integer>> fieldsByRow(boolean allowInline) {
        List<List<Integer>> groups = new ArrayList<>();
        for (int i = 0; i < type.fields().size(); i++) {
            RuleType.Field field = type.fields().get(i);
            if (i > 0 && field.inline() && (allowInline || field.icon() != null)) {
                groups.getLast().add(i);
            } else {
                groups.add(new ArrayList<>(List.of(i)));
            }
        }
        return groups;
    }

    /**
     * Returns an icon toggle, a cycling button or an edit box. Only the edit box path records a
     * box, so boxes decides which fields can be focused.
     */
    private AbstractWidget createWidget(int index, int widgetWidth) {
        RuleType.Field field = type.fields().get(index);
        if (field.icon() != null) {
            // Non-text fields have no box. nextBox and focusBox skip them, so only indexes with a
            // box are focused.
            boxes[index] = null;
            IconToggle toggle = new IconToggle(index, field.icon());
            toggle.setTooltip(Tooltip.create(tooltip(index)));
            return toggle;
        }
        if (field.isButton()) {
            boxes[index] = null;
            return Button
                    .builder(RuleType.buttonLabel(field, values[index], ctx), b -> cycle(index, b))
                    .size(widgetWidth, 20)
                    .tooltip(Tooltip.create(tooltip(index)))
                    .build();
        }
        EditBox box = new EditBox(font, 0, 0, widgetWidth, 20, fieldLabel(field));
        FieldExtension extension = ctx.extension(type, index);
        // An extension may allow a longer value; otherwise the limit is 256 characters.
        box.setMaxLength(extension != null ? extension.maxLength() : 256);
        // The value is set before the responder is attached, so filling the box while building
        // does not refresh suggestions or revalidate.
        box.setValue(values[index]);
        box.setHint(hint(field, widgetWidth));
        box.setTooltip(Tooltip.create(tooltip(index)));
        box.setResponder(value -> {
            // The stored value is trimmed, so spaces typed around it never reach the joined line.
            values[index] = value.trim();
            // The first field steers the options of the others, so its edits refresh the panel too.
            if (index == activeField || index == 0) {
                refreshSuggestions();
            }
            revalidate();
        });
        boxes[index] = box;
        return box;
    }

    private void openData(FieldExtension extension, int index) {
        // Set directly rather than through setActiveField. If the screen is initialised again when
        // the user returns, init restores focus to this field.
        activeField = index;
        // The callback only writes into values. Boxes rebuilt from values in init show the result.
        extension.open(this, type, index, values[index], value -> values[index] = value);
    }

    /** The id part of a field's value - the whole value when it has no extension text. */
    private String idPart(int index) {
        // Extension fields keep extra text beside the id; only the id part is searched and named.
        FieldExtension extension = ctx.extension(type, index);
        return extension != null ? extension.id(values[index]) : values[index];
    }

    private void focusBox(int index) {
        // Does nothing for fields without a box and before init has created the form list.
        if (rows != null && boxes[index] != null) {
            changeFocus(ComponentPath.path(boxes[index], rowOfField[index], rows, this));
        }
    }

    /**
     * Returns the first index at or after from that has an edit box, or -1 when none is left.
     */
    private int nextBox(int from) {
        for (int i = from; i < boxes.length; i++) {
            if (boxes[i] != null) {
                return i;
            }
        }
        return -1;
    }

    /** Cycles toggles and choices. Optional choice fields pass through an "unset" state. */
    private void cycle(int index, Button button) {
        // A toggle that is off turns on. A toggle that is on turns off, which is empty for fields
        // where empty means off. Choices step through the list, wrapping around; a value not in
        // the list gives indexOf -1 and so lands on the first choice. Example: optional [a, b]
        // becomes [a, b, ""], so b goes to "" and "" goes to a.
        RuleType.Field field = type.fields().get(index);
        if (field.kind() == RuleType.Kind.TOGGLE) {
            values[index] = !field.isOn(values[index])
                    ? field.toggleOn()
                    : (field.offWhenEmpty() ? "" : field.toggleOff());
        } else {
            List<String> choices = new ArrayList<>(field.choices());
            if (field.optional()) {
                choices.add("");
            }
            values[index] = choices.get((choices.indexOf(values[index]) + 1) % choices.size());
        }
        // Icon toggles show the label with an on/off status; other buttons show the value's label.
        button.setMessage(
                field.icon() != null ? iconMessage(field, values[index]) : RuleType.buttonLabel(field, values[index], ctx)
        );
        // The first field steers the options offered by the pickers.
        if (index == 0) {
            refreshSuggestions();
        }
        revalidate();
    }

    private Component fieldLabel(RuleType.Field field) {
        // Label keys are built from the field name under the field. prefix.
        return Component.translatable(ctx.uiKey("field." + field.name()));
    }

    /** The label shown on the row's first widget - a shared group label when present. */
    private Component rowLabel(RuleType.Field field) {
        // Grouped rows can share one label named by rowLabel; other fields use their own label.
        return field.rowLabel() != null
                ? Component.translatable(ctx.uiKey("field." + field.rowLabel()))
                : fieldLabel(field);
    }

    private Component iconMessage(RuleType.Field field, String value) {
        // The message of an icon toggle, used for its narration and refreshed by cycle.
        return CommonComponents.optionStatus(fieldLabel(field), field.isOn(value));
    }

    /**
     * The explanation of a field: the rule-specific help when the lang file has one
     * ({@code help.<rule>.<field>}), the shared generic one otherwise.
     */
    private Component help(RuleType.Field field) {
        // Checks the specific key against the loaded language first, falling back to the shared
        // generic help for that field name.
        String specific = ctx.uiKey("help." + type.key() + "." + field.name());
        return Component.translatable(Language.getInstance().has(specific) ? specific : ctx.uiKey("help." + field.name()));
    }

    private Component tooltip(int index) {
        // Icon tooltips also name the field, because the icon carries no text. Numeric fields add
        // a second line with their range.
        RuleType.Field field = type.fields().get(index);
        if (field.icon() != null) {
            // The label names the icon, the tooltip explains it.
            return Component.empty().append(fieldLabel(field)).append(": ").append(help(field));
        }
        if (field.kind() != RuleType.Kind.INTEGER && field.kind() != RuleType.Kind.DECIMAL) {
            return help(field);
        }
        return Component.empty()
                .append(help(field))
                .append("\n")
                .append(rangeText(new double[]{field.min(), field.max()}, field.percent()));
    }

    private Component hint(RuleType.Field field, int boxWidth) {
        // In order of priority: the wildcard hint for wildcard pickers, then the field's fallback
        // value as literal text, then the optional hint, else nothing.
        Component hint = field.isPicker() && field.wildcard()
                ? Component.translatable(ctx.uiKey("hint.wildcard"))
                : field.fallback() != null
                ? Component.literal(field.fallback())
                : field.optional()
                ? Component.translatable(ctx.uiKey("hint.optional"))
                : Component.empty();
        // Hints too wide for the box are dropped.
        return font.width(hint) > boxWidth - GAP * 2
                ? Component.empty()
                : hint.copy().withStyle(ChatFormatting.DARK_GRAY);
    }

    /**
     * A small status line under a value field: the effective range and the attribute's
     * default value, or a prompt to pick an attribute first.
     */
    private @Nullable Component note(int index) {
        // Only attribute value fields have a note. The default looked up from field 0 and the
        // attribute in the line decides the case: with no default, the user is asked to pick an
        // attribute; with no range, only the default is shown; otherwise both are.
        RuleType.Field field = type.fields().get(index);
        if (field.kind() != RuleType.Kind.ATTRIBUTE_VALUE) {
            return null;
        }
        double[] range = type.range(index, values, ctx.suggestions());
        Double defaultValue = ctx.suggestions().attributeDefault(values[0], type.attributeValue(values));
        if (defaultValue == null) {
            return Component.translatable(ctx.uiKey("note.pickAttribute"));
        }
        Component normal = Component.translatable(ctx.uiKey("note.default"), RuleType.format(defaultValue));
        if (range == null) {
            return normal;
        }
        return Component.translatable(ctx.uiKey("note.rangeDefault"), rangeText(range, false), normal);
    }

    /** Shows the picked value's display name at the right end of its box when it fits. */
    private void extractPickedName(GuiGraphicsExtractor graphics, int index, AbstractWidget box, int y) {
        // Skipped for non-pickers, empty ids and values that fail validation, so only a valid pick
        // shows a name.
        RuleType.Field field = type.fields().get(index);
        String value = idPart(index);
        if (!field.isPicker() || value.isEmpty() || type.validateField(index, values, ctx) != null) {
            return;
        }
        String name = ctx.suggestions().displayName(field, value);
        int nameWidth = font.width(name);
        // Skipped when the name is just the id, or when the id text, the name and the padding
        // together are wider than the box.
        if (name.equals(value) || font.width(value) + nameWidth + NUMBER_PADDING + GAP > box.getWidth()) {
            return;
        }
        // Drawn right-aligned inside the box; y + 6 places the text on the box's text line.
        graphics.text(font, name, box.getRight() - GAP - nameWidth, y + 6, 0xFF808080);
    }

    /** The range phrased out, open-ended when there is no upper bound. */
    private Component rangeText(double[] range, boolean percent) {
        // An infinite upper bound reads as at least the lower bound. Percent fields wrap the text
        // in the percent phrasing.
        Component text = Double.isInfinite(range[1])
                ? Component.translatable(ctx.uiKey("note.atLeast"), RuleType.format(range[0]))
                : Component.translatable(ctx.uiKey("note.range"), RuleType.format(range[0]), RuleType.format(range[1]));
        return percent ? Component.translatable(ctx.uiKey("note.percent"), text) : text;
    }

    private void setActiveField(int index) {
        // The early return only applies to a real index, so setActiveField(-1) still refreshes,
        // which empties the panel.
        if (index == activeField && index >= 0) {
            return;
        }
        activeField = index;
        refreshSuggestions();
    }

    /**
     * Shows nothing unless the active field is a picker. Otherwise it collects, in order, the
     * wildcard entry, then the wildcard selectors, then the regular options, each filtered by the
     * lowercased id part typed so far.
     */
    private void refreshSuggestions() {
        if (suggestions == null) {
            return;
        }
        if (activeField < 0 || !type.fields().get(activeField).isPicker()) {
            suggestions.show(null, List.of());
            return;
        }
        RuleType.Field field = type.fields().get(activeField);
        String query = idPart(activeField).toLowerCase(Locale.ROOT);
        List<RuleSuggestionSource.Option> matches = new ArrayList<>();
        // "*".contains(query) is true only for an empty query or "*" itself, so the any-value
        // entry disappears as soon as other text is typed.
        if (field.wildcard() && "*".contains(query)) {
            matches.add(new RuleSuggestionSource.Option("*", ctx.suggestions().anyLabel(field).getString()));
        }
        if (field.wildcard()) {
            for (RuleSuggestionSource.Option option : ctx.suggestions().selectors(field)) {
                if (option.matches(query)) {
                    matches.add(option);
                }
            }
        }
        // Options receive all values, so other fields (field 0 most of all) can narrow them.
        for (RuleSuggestionSource.Option option : ctx.suggestions().options(field, values)) {
            if (option.matches(query)) {
                matches.add(option);
            }
        }
        suggestions.show(field, matches);
    }

    /**
     * Fills the active box with the picked id, keeping any extension text, then moves the panel to
     * the next box. When no box follows, focus goes back to the same box, because clicking the
     * panel took focus away from it.
     */
    private void pick(RuleSuggestionSource.Option option) {
        if (activeField < 0) {
            return;
        }
        FieldExtension extension = ctx.extension(type, activeField);
        // setValue goes through the box's responder, so values, the suggestions and the validation
        // update as they do when typing.
        boxes[activeField].setValue(extension != null ? extension.withId(option.id(), values[activeField]) : option.id());
        int next = nextBox(activeField + 1);
        // Focus moves on to the next box, whose matches then fill the panel.
        pendingFocus = next >= 0 ? next : activeField;
        if (next >= 0) {
            setActiveField(next);
        }
    }

    /**
     * Also clears the notice, so any edit removes an earlier Copied or Pasted message.
     */
    private void revalidate() {
        error = null;
        notice = null;
        // Stops at the first failing field and appends that field's label to the message. The
        // whole line is only checked once every field passes.
        for (int i = 0; i < values.length && error == null; i++) {
            String fieldError = type.validateField(i, values, ctx);
            if (fieldError != null) {
                error = Component.translatable(fieldError).getString()
                        + " (" + fieldLabel(type.fields().get(i)).getString() + ")";
            }
        }
        if (error == null) {
            String lineError = type.validate(type.join(values), ctx);
            if (lineError != null) {
                error = Component.translatable(lineError).getString();
            }
        }
        if (saveButton != null) {
            saveButton.active = error == null;
        }
        if (copyButton != null) {
            copyButton.active = error == null;
        }
    }

    /**
     * Does nothing while the form is invalid. Writes the joined line as a one-line clipboard entry
     * for this rule type.
     */
    private void copy() {
        if (error != null) {
            return;
        }
        minecraft.keyboardHandler.setClipboard(RuleClipboard.write(ctx, type, List.of(type.join(values))));
        notice = Component.translatable(ctx.uiKey("copied"));
    }

    private void paste() {
        // Only the first parsed line is used.
        RuleClipboard.Parsed parsed = RuleClipboard.parse(ctx, minecraft.keyboardHandler.getClipboard());
        if (parsed.lines().isEmpty()) {
            notice = Component.translatableWithFallback(ctx.uiKey("pasteLines.empty"), "The clipboard has no lines to paste.")
                    .withStyle(ChatFormatting.RED);
            return;
        }
        String line = parsed.lines().getFirst();
        // Converts only when the clipboard names a different rule type, a conversion table was
        // given, and it knows that type. Otherwise the line is read as this type.
        RuleType from = parsed.sourceKey() != null && !parsed.sourceKey().equals(type.key()) && conversions != null
                ? conversions.type(parsed.sourceKey())
                : null;
        if (from != null) {
            line = RuleClipboard.convert(line, from, type, conversions);
        }
        // A line that fails validation leaves values untouched and only shows a red notice.
        String problem = type.validate(line, ctx);
        if (problem != null) {
            notice = Component.translatable(ctx.uiKey("invalid"), Component.translatable(problem))
                    .withStyle(ChatFormatting.RED);
            return;
        }
        String[] pasted = withButtonDefaults(type.split(line));
        // Copies values.length entries, so the split of a valid line must have at least as many
        // fields as the form.
        System.arraycopy(pasted, 0, values, 0, values.length);
        // Rebuild the fields so they show the pasted values.
        rebuildWidgets();
        // Set after the rebuild because init ends in revalidate, which clears notice.
        notice = Component.translatable(ctx.uiKey("pasted"));
    }

    /**
     * The guard matters because Save can also be reached from the unsaved-changes dialog.
     */
    private void save() {
        if (error != null) {
            return;
        }
        onSave.accept(type.join(values));
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Closes directly when the joined values match the original. Otherwise it opens the
     * unsaved-changes dialog with save and discard actions, passing the current error so the
     * dialog can show it.
     */
    @Override
    public void onClose() {
        if (type.join(values).equals(original)) {
            minecraft.setScreenAndShow(parent);
            return;
        }
        minecraft.setScreenAndShow(new UnsavedChangesScreen(
                this, ctx, this::save,
                () -> minecraft.setScreenAndShow(parent),
                error != null ? Component.literal(error) : null
        ));
    }

    /**
     * Applies a pending focus first, then makes the field of the widget focused inside the form
     * list the active one. This is how clicking or tabbing into a box moves the panel to it.
     */
    @Override
    public void tick() {
        if (pendingFocus >= 0) {
            focusBox(pendingFocus);
            pendingFocus = -1;
        }
        // Keep the panel on the field the list focuses.
        if (rows != null && getFocused() == rows && rows.getFocused() != null) {
            // Data buttons map to their field too, because their cell carries the field index.
            int index = rows.getFocused().fieldOf(rows.getFocused().getFocused());
            if (index >= 0) {
                setActiveField(index);
            }
        }
    }

    /**
     * The title is marked as changed whenever the joined values differ from the original.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        RuleListScreen.title(graphics, font, title, !type.join(values).equals(original), width, mouseX, mouseY);
        RuleListScreen.subtitle(graphics, font, Component.translatable(ctx.configKey(type.key() + ".tooltip")), width, 22, mouseX, mouseY);
        // The header names the picker the panel serves, or hints to pick a field, and is cut to
        // the panel width.
        Component header = activeField >= 0 && type.fields().get(activeField).isPicker()
                ? Component.translatable(ctx.uiKey("matches"), fieldLabel(type.fields().get(activeField)))
                : Component.translatable(ctx.uiKey("pickHint"));
        if (suggestions != null) {
            graphics.text(
                    font, font.plainSubstrByWidth(header.getString(), suggestions.getWidth()),
                    suggestions.getX(), 38, 0xFFA0A0A0
            );
        }
        extractMessage(graphics, mouseX, mouseY);
    }

    private void extractMessage(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY
    ) {
        // A notice takes precedence over the error. Footer colour: messages with any style colour
        // (errors and red notices) are red, uncoloured ones such as Copied are green.
        Component message = notice != null
                ? notice
                : error != null ? Component.literal(error).withStyle(ChatFormatting.RED) : null;
        if (message == null) {
            return;
        }
        int y = height - FOOTER + 2;
        int maxWidth = width - FORM_X * 2;
        String full = message.getString();
        graphics.text(
                font, font.plainSubstrByWidth(full, maxWidth),
                FORM_X, y, message.getStyle().getColor() != null ? 0xFFFF5555 : 0xFF55FF55
        );
        // Truncated messages show in full as a tooltip while the mouse is over the message line.
        if (font.width(full) > maxWidth && mouseY >= y && mouseY < y + font.lineHeight) {
            graphics.setTooltipForNextFrame(font.split(message, 250), mouseX, mouseY);
        }
    }

    /** The form: one row per group of fields. */
    private final class Rows extends ContainerObjectSelectionList<Rows.Row> {
        /**
         * SHORT_ROW is only the default height; addRow gives each row its own height.
         */
        Rows(
                Minecraft minecraft, int width, int height, int y
        ) {
            super(
                    minecraft, width, height, y, SHORT_ROW
            );
        }

        Row addRow(
                List<Cell> cells,
                int rowHeight
        ) {
            // Adds the row with its own height and returns it so buildRows can record it per
            // field.
            Row row = new Row(cells);
            addEntry(row, rowHeight);
            return row;
        }

        /**
         * Places the scrollbar at the right edge of the list.
         */
        @Override
        protected int scrollBarX() {
            // Keep the scrollbar at the list's own right edge.
            return getRight() - scrollbarWidth();
        }

        /**
         * Keeps row content clear of the scrollbar, with margin on both sides.
         */
        @Override
        public int getRowWidth() {
            return width - scrollbarWidth() * 2 - GAP;
        }

        /**
         * A cell draws labelWidth pixels of label, then its widget, then gapAfter pixels of space.
         * Extra cells (data buttons) draw no label, no picked name and no note.
         */
        record Cell(
                int field,
                int labelWidth,
                int gapAfter,
                AbstractWidget widget,
                boolean extra
        ) {
        }

        final class Row extends ContainerObjectSelectionList.Entry<Row> {
            /**
             * Widgets are listed in cell order, which is also their focus and narration order.
             */
            private final List<Cell> cells;
            private final List<AbstractWidget> widgets = new ArrayList<>();

            Row(
                    List<Cell> cells
            ) {
                this.cells = cells;
                for (Cell cell : cells) {
                    widgets.add(cell.widget());
                }
            }

            /**
             * When the row loses focus, its focused child is unfocused and forgotten, so tick
             * stops reporting that field through this row.
             */
            @Override
            public void setFocused(boolean focused) {
                if (!focused && getFocused() != null) {
                    getFocused().setFocused(false);
                    setFocused(null);
                }
            }

            /** The field a child widget belongs to, or {@code -1} for a foreign widget. */
            int fieldOf(
                    @Nullable GuiEventListener widget
            ) {
                // Compares by identity; the first cell with that widget wins.
                for (Cell cell : cells) {
                    if (cell.widget() == widget) {
                        return cell.field();
                    }
                }
                return -1;
            }

            @Override
            public void extractContent(
                    GuiGraphicsExtractor graphics,
                    int mouseX,
                    int mouseY,
                    boolean hovered,
                    float partialTick
            ) {
                // Widgets are positioned here each frame, because their x depends on the label and
                // gap widths of the cells before them.
                int y = getContentY();
                int x = getContentX();
                for (Cell cell : cells) {
                    if (cell.extra()) {
                        cell.widget().setPosition(x, y);
                        cell.widget().extractRenderState(graphics, mouseX, mouseY, partialTick);
                        x += cell.widget().getWidth() + cell.gapAfter();
                        continue;
                    }
                    int index = cell.field();
                    RuleType.Field field = type.fields().get(index);
                    // Invalid fields' labels show red, the active one yellow.
                    int color = type.validateField(index, values, ctx) != null
                            ? 0xFFFF5555
                            : index == activeField ? 0xFFFFFF55 : 0xFFE0E0E0;
                    // Labels are cut to their width minus 2; the first cell shows the row label.
                    if (cell.labelWidth() > 0) {
                        Component label = cell == cells.getFirst() ? rowLabel(field) : fieldLabel(field);
                        graphics.text(
                                font,
                                font.plainSubstrByWidth(label.getString(), cell.labelWidth() - 2), x, y + 6, color
                        );
                    }
                    // Hovering a field's own label shows its tooltip.
                    if (field.rowLabel() == null && hovered && mouseX >= x && mouseX < x + cell.labelWidth() && mouseY < y + 20) {
                        // Only fields without a shared row label show this. The mouseY check
                        // limits it to the 20-pixel widget line, even in tall rows.
                        graphics.setTooltipForNextFrame(font.split(tooltip(index), 200), mouseX, mouseY);
                    }
                    x += cell.labelWidth();
                    cell.widget().setPosition(x, y);
                    cell.widget().extractRenderState(graphics, mouseX, mouseY, partialTick);
                    extractPickedName(graphics, index, cell.widget(), y);
                    Component note = note(index);
                    // The note is drawn under the widget only when it fits the widget width.
                    if (note != null && font.width(note) <= cell.widget().getWidth()) {
                        graphics.text(
                                font, note, x + 2, y + NOTE_OFFSET, 0xFF909090
                        );
                    }
                    x += cell.widget().getWidth() + cell.gapAfter();
                }
            }

            @Override
            public List<? extends GuiEventListener> children() {
                return widgets;
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return widgets;
            }
        }
    }

    /**
     * An icon options button: the icon fills the face and the fill states the value -
     * light when on, dark when off.
     */
    private final class IconToggle extends Button {
        /**
         * The toggle's value lives in values, so each frame reads it from there and the button
         * keeps no state of its own.
         */
        private final int index;
        private final Identifier icon;

        IconToggle(
                int index, Identifier icon
        ) {
            super(
                    0, 0, ICON_SIZE, ICON_SIZE, iconMessage(type.fields().get(index), values[index]),
                    b -> cycle(index, b), DEFAULT_NARRATION
            );
            this.index = index;
            this.icon = icon;
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The button background comes first, then a 16-pixel fill 2 pixels in from the edge,
            // then the icon on top of the fill.
            extractDefaultSprite(graphics);
            int x = getX() + 2;
            int y = getY() + 2;
            graphics.fill(x, y, x + 16, y + 16, type.fields().get(index).isOn(values[index]) ? 0xFFD8D8D8 : 0xFF2B2B2B);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, icon, x, y, 16, 16);
        }
    }

    /** Icon + name + id per entry: the id is what ends up on the line. */
    private final class SuggestionList extends ObjectSelectionList<SuggestionList.Row> {
        /**
         * The field whose options are listed, or null when the panel is empty.
         */
        private RuleType.@Nullable Field field;

        SuggestionList(
                Minecraft minecraft, int width, int height, int y
        ) {
            super(minecraft, width, height, y, 20);
        }

        void show(
                RuleType.@Nullable Field field, List<RuleSuggestionSource.Option> options
        ) {
            // Replaces all entries and scrolls back to the top, so a new query starts at its best
            // matches.
            this.field = field;
            clearEntries();
            options.forEach(option -> addEntry(new Row(field, option)));
            setScrollAmount(0.0);
        }

        @Override
        protected int scrollBarX() {
            return getRight() - scrollbarWidth();
        }

        @Override
        public int getRowWidth() {
            return width - scrollbarWidth() * 2 - GAP;
        }

        final class Row extends ObjectSelectionList.Entry<Row> {
            /**
             * Help and detail are looked up once when the row is built, not each frame.
             */
            private final RuleSuggestionSource.Option option;
            private final @Nullable Component help;
            private final String detail;

            Row(
                    RuleType.Field field, RuleSuggestionSource.Option option
            ) {
                this.option = option;
                this.help = ctx.suggestions().help(field, option.id());
                // Attribute options show their value range as min - max on the right; other
                // options show nothing there.
                double[] range = field.kind() == RuleType.Kind.ATTRIBUTE
                        ? ctx.suggestions().attributeRange(option.id())
                        : null;
                this.detail = range == null ? "" : RuleType.format(range[0]) + " - " + RuleType.format(range[1]);
            }

            // Narrates the option's name.
            @Override
            public Component getNarration() {
                return Component.literal(option.name());
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // Draws the icon, then the detail right-aligned, then the name, then the id in
                // grey. The name is cut to leave room for the detail plus 6 pixels, and the id
                // gets whatever width the name leaves.
                int x = getContentX();
                int contentY = getContentY();
                int contentHeight = getContentHeight();
                int textY = contentY + (contentHeight - font.lineHeight) / 2 + 1;
                int right = x + getContentWidth();
                if (!option.icon().isEmpty()) {
                    graphics.item(option.icon(), x, getContentY());
                    x += ICON_SIZE;
                }
                int detailWidth = font.width(detail);
                graphics.text(font, detail, right - detailWidth, textY, 0xFF909090);
                int available = right - x - (detailWidth > 0 ? detailWidth + 6 : 0);
                String name = font.plainSubstrByWidth(option.name(), available);
                graphics.text(font, name, x, textY, hovered ? 0xFFFFFF55 : 0xFFFFFFFF);
                // The id is only shown when it differs from the name.
                if (!option.id().equals(option.name())) {
                    int idX = x + font.width(name) + 6;
                    String id = font.plainSubstrByWidth(option.id(), Math.max(0, available - (idX - x)));
                    graphics.text(font, id, idX, textY, 0xFF808080);
                }
                // The option's help shows as a tooltip on hover.
                if (hovered && help != null) {
                    graphics.setTooltipForNextFrame(font.split(help, 200), mouseX, mouseY);
                }
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // Any click picks the option and is consumed.
                pick(option);
                return true;
            }
        }
    }
}
