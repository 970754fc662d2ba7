package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Edits a list of rule lines: one card per line with the readable summary, <b>Copy</b> /
 * <b>Edit</b> / <b>Delete</b> buttons, plus <b>Add</b> and <b>Pick</b> (when an {@link EntryPicker}
 * is supplied). Edits the list in memory; the result is only handed to the callback on <b>Done</b>.
 * Editing or adding a line opens a {@link RuleEditScreen}, and closing this screen with changes asks
 * before discarding the working list.
 *
 * <p>The title is a breadcrumb "parent title › list name"; unsaved changes add a <b>●</b> marker to it.
 *
 * <p>Lists can also be <b>grouped</b>: {@code withGrouping(field, threshold)} pins a field of the list's
 * shape, and every valid entry sharing a value of that field collapses to one group row — name plus count,
 * with a <b>Copy</b> button that exports the whole group and <b>Open</b> / <b>Delete</b> that act on it.
 * Entries whose value is empty or contains a wildcard stay regular lines; groups with fewer than
 * {@code threshold} members are not collapsed. <b>Open</b> opens this same screen scoped to the group,
 * with its own breadcrumb segment, and <b>Add</b> there pre-fills the grouped field.
 *
 * <p>Localizable copy, under {@code ctx.uiKey(...)}: {@code add} / {@code pick} / {@code pickUnavailable} /
 * {@code copy} / {@code copyAll} / {@code copied} / {@code copiedAll} / {@code edit} / {@code delete} /
 * {@code reset} / {@code empty} / {@code newLine} / {@code editLine} / {@code invalid} /
 * {@code pasteLines} / {@code pasteLines.tooltip} / {@code pasteLines.count} / {@code pasteLines.from} /
 * {@code pasteLines.empty} / {@code pasteLines.added} / {@code pasteLines.duplicate} /
 * {@code pasteLines.duplicates} / {@code pasteLines.invalid} / {@code pasteLines.converted} /
 * {@code pasteLines.more}, and for groups {@code group.label} / {@code group.open} /
 * {@code group.deleteTitle} / {@code group.deleteMessage}.
 */
public final class RuleListScreen extends Screen {

    private static final int LINE_HEIGHT = 11;
    /** Row width bounds; rows grow to fit their summaries between these. */
    private static final int MIN_ROW_WIDTH = 308;
    private static final int MAX_ROW_WIDTH = 560;
    /**
     * Three 50-wide buttons with two 4-pixel gaps take 158 of these 170 pixels. Summaries wrap to
     * the row width minus this.
     */
    private static final int BUTTONS_WIDTH = 170;

    private final Screen parent;
    private final RuleType type;
    private final RuleListContext ctx;
    private final List<String> rules;

    /** Optional "pick from game objects" entry point; when present a <b>Pick</b> button opens it. */
    private final @Nullable EntryPicker picker;
    private final Consumer<List<String>> onDone;
    private final List<String> original;
    private final Component crumb;
    private @Nullable List<String> defaults;
    private @Nullable RuleConversions conversions;
    private @Nullable Component notice;
    private List<Component> noticeDetail = List.of();
    private long noticeUntil;
    /**
     * −1 means grouping is off, and groupKey() then returns null for every line.
     */
    private int groupField = -1;
    private int groupThreshold = 2;
    private UnaryOperator<String> groupId = UnaryOperator.identity();
    /** The group this screen is scoped to, set by {@link #openGroup(String)}: pre-fills new lines. */
    private @Nullable String prefill;

    /** As {@link #RuleListScreen(Screen, RuleType, RuleListContext, List, EntryPicker, Consumer)} without picker. */
    public RuleListScreen(final Screen parent, final RuleType type, final RuleListContext ctx,
                          final List<String> rules, final Consumer<List<String>> onDone) {
        this(parent, type, ctx, rules, null, onDone);
    }

    /**
     * @param parent     the screen to return to
     * @param type       the rule type describing every entry
     * @param ctx        where the entry came from
     * @param rules      the starting rule lines
     * @param picker     optional "pick from game objects" entry point (adds a <b>Pick</b> button beside Add)
     * @param onDone     receives the edited list on Done
     */
    public RuleListScreen(final Screen parent, final RuleType type, final RuleListContext ctx,
                          final List<String> rules, final @Nullable EntryPicker picker,
                          final Consumer<List<String>> onDone) {
        this(parent, crumbs(parent.getTitle(), Component.translatable(ctx.configKey(type.key()))),
                Component.translatable(ctx.configKey(type.key())), type, ctx, rules, picker, onDone);
    }

    private RuleListScreen(final Screen parent, final Component title, final Component crumb,
                           final RuleType type, final RuleListContext ctx, final List<String> rules,
                           final @Nullable EntryPicker picker, final Consumer<List<String>> onDone) {
        super(title);
        this.parent = parent;
        this.type = type;
        this.ctx = ctx;
        // This is a working copy, so the caller's list is left untouched until Done.
        this.rules = new ArrayList<>(rules);
        // This snapshot is what dirty() compares against.
        this.original = List.copyOf(rules);
        this.crumb = crumb;
        this.picker = picker;
        this.onDone = onDone;
    }

    /** Adds a <b>Reset</b> button that replaces the working list with these default lines. */
    public RuleListScreen withDefaults(final List<String> defaults) {
        this.defaults = List.copyOf(defaults);
        return this;
    }

    /**
     * Lets <b>Paste</b> convert lines copied from sibling types (see {@link RuleConversions}) and passes
     * the conversions on to the line editor.
     */
    public RuleListScreen withConversions(final RuleConversions conversions) {
        this.conversions = conversions;
        return this;
    }

    /**
     * Groups this list's valid entries by the {@code field}-th component of their lines (as split by
     * {@link RuleType#split}). Empty values and values containing {@code *} stay ungrouped; groups with
     * fewer than {@code threshold} members (at least 2) stay regular rows. {@code idOf} maps a field value
     * to the key it is grouped and displayed under.
     */
    public RuleListScreen withGrouping(final int field, final int threshold,
                                       final UnaryOperator<String> idOf) {
        this.groupField = field;
        // The threshold is raised to at least 2, so a single entry never collapses into a group of
        // one.
        this.groupThreshold = Math.max(2, threshold);
        this.groupId = idOf;
        return this;
    }

    public RuleListScreen withGrouping(final int field, final int threshold) {
        return withGrouping(field, threshold, UnaryOperator.identity());
    }

    /** The group a line belongs to, or null when it isn't grouping fodder (invalid, or no concrete value in the grouped field). */
    private @Nullable String groupKey(final String line) {
        // validate returns null for a valid line. Invalid lines are never grouped, so their errors
        // stay visible as ordinary rows.
        if (groupField < 0 || type.validate(line, ctx) != null) {
            return null;
        }
        final String[] parts = type.split(line);
        // This guards against lines that split into fewer parts than the grouped field's position.
        if (groupField >= parts.length) {
            return null;
        }
        final String id = parts[groupField];
        // Empty values and wildcards stay visible as ordinary rows.
        if (id.isEmpty() || id.contains("*")) {
            return null;
        }
        return groupId.apply(id);
    }

    /** Groups in display order (at their first entry), each with at least {@link #groupThreshold} members. */
    private Map<String, List<Integer>> groups() {
        final Map<String, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < rules.size(); i++) {
            final String key = groupKey(rules.get(i));
            if (key != null) {
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(i);
            }
        }
        // Groups are counted first and only then pruned. Members of a group below the threshold
        // get no group row, and init() lists them as ordinary rows.
        groups.values().removeIf(indices -> indices.size() < groupThreshold);
        return groups;
    }

    private String groupName(final String groupKey) {
        // The group's display name comes from the field at groupField, looked up with the group
        // key.
        return ctx.suggestions().displayName(type.fields().get(groupField), groupKey);
    }

    /** The group's member lines in list order — what Copy exports. */
    private List<String> groupLines(final String groupKey) {
        final List<String> lines = new ArrayList<>();
        for (final String rule : rules) {
            if (groupKey.equals(groupKey(rule))) {
                lines.add(rule);
            }
        }
        return lines;
    }

    /** Replaces a group's members at the position of its first member, keeping the other lines where they are. */
    private void replaceGroup(final String groupKey, final List<String> lines) {
        int insertAt = -1;
        // Walks backwards so that removing a member never shifts an index still to be visited.
        // insertAt ends on the lowest matching index, which is the first member's position. It
        // stays valid after the removals because every removed line sat at or after it. For
        // example, members at 1, 3 and 4 of six lines are removed and the replacement goes in at
        // 1.
        for (int i = rules.size() - 1; i >= 0; i--) {
            if (groupKey.equals(groupKey(rules.get(i)))) {
                rules.remove(i);
                insertAt = i;
            }
        }
        // When no line matches the key any more, the replacement is appended at the end. An empty
        // replacement simply deletes the group.
        rules.addAll(insertAt < 0 ? rules.size() : insertAt, lines);
    }

    /** Opens a sub-screen scoped to a group, with the group's name appended to the title and breadcrumb. */
    private void openGroup(final String groupKey) {
        final Component name = Component.literal(groupName(groupKey));
        final RuleListScreen sub = new RuleListScreen(this, crumbs(title, name),
                crumbs(crumb, name), type, ctx, groupLines(groupKey), null, lines -> replaceGroup(groupKey, lines));
        sub.conversions = conversions;
        sub.groupField = groupField;
        sub.prefill = groupKey;
        // No group can reach this count, so the sub-screen shows every line as a plain row.
        // groupField is still copied so that newLine() can pre-fill the grouped field.
        sub.groupThreshold = Integer.MAX_VALUE; // disables grouping in the sub-screen
        minecraft.setScreenAndShow(sub);
    }

    /** Removes a group from the working list, after a confirmation dialog. */
    private void deleteGroup(final String groupKey) {
        minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                replaceGroup(groupKey, List.of());
            }
            // Whether or not the deletion is confirmed, control returns to this screen. A
            // confirmed deletion only changes the working list.
            minecraft.setScreenAndShow(this);
        }, ui("group.deleteTitle", "Delete every %s entry?", groupName(groupKey)),
                ui("group.deleteMessage", "This removes %s entries. Like other changes, it's only saved on Done.", groupLines(groupKey).size())));
    }

    /**
     * The line a fresh entry starts from: {@code ""}, or, when the list is scoped to a group
     * ({@link #openGroup(String)}), a line with every field empty except the grouped one.
     */
    private String newLine() {
        if (prefill == null) {
            return "";
        }
        // The line has one empty slot per declared field, so the joined line has the type's full
        // shape.
        String[] parts = new String[type.fields().size()];
        Arrays.fill(parts, "");
        // prefill is the group key, meaning the field value after groupId was applied. With the
        // identity mapping this is the value exactly as it appeared in the member lines.
        parts[groupField] = prefill;
        return type.join(parts);
    }

    /** "Section › Submenu › …" for cross-screen headers; {@code parts} from least to most specific, muted except the last. */
    public static Component crumbs(final Component... parts) {
        final MutableComponent result = Component.empty();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                result.append(Component.literal(" › ").withStyle(ChatFormatting.DARK_GRAY));
            }
            // copy() comes before withStyle so the caller's component is not restyled. The last
            // part keeps its own style.
            result.append(i == parts.length - 1 ? parts[i] : parts[i].copy().withStyle(ChatFormatting.GRAY));
        }
        return result;
    }

    /**
     * The comparison depends on order. A Reset that restores exactly the original lines clears the
     * unsaved marker.
     */
    private boolean dirty() {
        return !rules.equals(original);
    }

    private void done() {
        // A copy is handed over so that later edits to the working list cannot reach what the
        // callback kept.
        onDone.accept(List.copyOf(rules));
        minecraft.setScreenAndShow(parent);
    }

    @Override
    protected void init() {
        // The list starts at y=36 and stops 96 above the bottom. That leaves room for the notice
        // at height−89 and the three button rows at height−76, height−52 and height−28.
        final RuleRows rows = addRenderableWidget(new RuleRows(minecraft, width, height - 36 - 96, 36, rowWidth()));
        final Map<String, List<Integer>> groups = groups();
        final Set<String> added = new HashSet<>();
        // A group's row is placed where its first member sits. The added set keeps later members
        // of the same group from adding a second row.
        for (int i = 0; i < rules.size(); i++) {
            final String key = groupKey(rules.get(i));
            if (key != null && groups.containsKey(key)) {
                if (added.add(key)) {
                    rows.addGroup(key, groups.get(key).size());
                }
            } else {
                // Each row captures its index into rules. Every change that adds, removes or
                // reorders lines must therefore rebuild the widgets before the next click, or rows
                // would act on the wrong line.
                rows.add(i);
            }
        }

        final int buttonY = height - 28;
        final var copyAll = addRenderableWidget(Button.builder(copyLabel(ui("copyAll", "Copy all")), b -> copyAll())
                .bounds(width / 2 - 154, buttonY - 48, 150, 20).build());
        // Copy all stays inactive while the list is empty.
        copyAll.active = !rules.isEmpty();
        addRenderableWidget(Button.builder(ui("pasteLines", "Paste").copy().withStyle(ChatFormatting.GREEN),
                        b -> paste())
                .tooltip(Tooltip.create(pastePreview()))
                .bounds(width / 2 + 4, buttonY - 48, 150, 20).build());

        addRenderableWidget(Button.builder(Component.translatable(ctx.uiKey("add")), b ->
                        edit(newLine(), -1, rules::add))
                .bounds(width / 2 - 154, buttonY - 24, picker == null ? 308 : 150, 20).build());
        if (picker != null) {
            // The picker receives a snapshot of the current lines. Its picks come back through
            // addEntries.
            final var pickButton = addRenderableWidget(Button.builder(Component.translatable(ctx.uiKey("pick")), b ->
                            picker.open(this, List.copyOf(rules), this::addEntries))
                    .bounds(width / 2 + 4, buttonY - 24, 150, 20).build());
            if (!picker.isAvailable()) {
                pickButton.active = false;
                pickButton.setTooltip(Tooltip.create(Component.translatable(ctx.uiKey("pickUnavailable"))));
            }
        }
        // With defaults, Done, Reset and Cancel share the bottom row; otherwise Done and Cancel are wider.
        final int bottomWidth = defaults != null ? 100 : 150;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> done())
                .bounds(width / 2 - 154, buttonY, bottomWidth, 20).build());
        if (defaults != null) {
            addRenderableWidget(Button.builder(Component.translatable(ctx.uiKey("reset")), b -> {
                        // Reset replaces the working list in place. As with every other change
                        // here, it is only kept after Done.
                        rules.clear();
                        rules.addAll(defaults);
                        rebuildWidgets();
                    })
                    .bounds(width / 2 - 50, buttonY, bottomWidth, 20).build());
        }
        // Cancel goes through onClose(), so unsaved changes still prompt before being discarded.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 + 154 - bottomWidth, buttonY, bottomWidth, 20).build());
    }

    private int rowWidth() {
        int widest = 0;
        for (final String rule : rules) {
            widest = Math.max(widest, font.width(summary(rule)));
            if (type.validate(rule, ctx) != null) {
                // Invalid lines also render their raw text, so it counts toward the width.
                widest = Math.max(widest, font.width(rule));
            }
        }
        // Width is the widest text plus the button area, clamped to [308, min(560, width − 40)].
        // For example, text 200 wide gives 370. The upper bound is applied last, so on a 300-wide
        // window the row is 260 wide, below the minimum.
        return Math.min(Math.max(widest + BUTTONS_WIDTH, MIN_ROW_WIDTH), Math.min(MAX_ROW_WIDTH, width - 40));
    }

    /**
     * The human summary a line shows, or the invalid marker with the validation problem when the line
     * doesn't validate.
     */
    private Component summary(final String rule) {
        final String problem = type.validate(rule, ctx);
        if (problem != null) {
            return Component.translatable(ctx.uiKey("invalid"), Component.translatable(problem));
        }
        final Component description = type.describe(rule, ctx);
        return description != null ? description : Component.literal(rule);
    }

    /** Opens the line editor as a subscreen; on save {@code replace} receives the line ({@code index} is {@code -1} for a new line). */
    private void edit(final String rule, final int index, final Consumer<String> replace) {
        // Line numbers shown to the user count from 1.
        final Component step = index < 0 ? ui("newLine", "New line")
                : ui("editLine", "Edit line %s", index + 1);
        minecraft.setScreenAndShow(new RuleEditScreen(this, type, ctx, rule, crumbs(crumb, step), conversions, replace));
    }

    /** Prefixes a label with the copy glyph, in aqua. */
    static MutableComponent copyLabel(final Component label) {
        // The aqua style set on the outer literal also reaches the appended label.
        return Component.literal("⧉ ").append(label).withStyle(ChatFormatting.AQUA);
    }

    /** The Paste tooltip: how many lines the clipboard holds, and from which list when it isn't this one. */
    private Component pastePreview() {
        // The clipboard is read when the widgets are built. This is why copy, paste and the group
        // Copy button rebuild the widgets afterwards.
        final RuleClipboard.Parsed parsed = RuleClipboard.parse(ctx, minecraft.keyboardHandler.getClipboard());
        if (parsed.lines().isEmpty()) {
            return ui("pasteLines.empty", "The clipboard has no lines to paste.");
        }
        final Component headline = parsed.sourceKey() != null && !parsed.sourceKey().equals(type.key())
                ? ui("pasteLines.from", "%s lines from %s", parsed.lines().size(),
                Component.translatable(ctx.configKey(parsed.sourceKey())))
                : ui("pasteLines.count", "%s lines", parsed.lines().size());
        return Component.empty().append(headline).append("\n").append(ui("pasteLines.tooltip", "Adds every line on the clipboard; invalid lines and duplicates are skipped.").copy().withStyle(ChatFormatting.GRAY));
    }

    /** Shows a status message above the bottom buttons for 4 seconds, or 8 when there is a per-line {@code detail}. */
    private void notify(final Component message, final List<Component> detail) {
        this.notice = message;
        this.noticeDetail = detail;
        // noticeUntil is an absolute deadline in Util.getMillis() time. Rendering checks it every
        // frame.
        this.noticeUntil = Util.getMillis() + (detail.isEmpty() ? 4000 : 8000);
    }

    /** {@link Component#translatableWithFallback} under this list's {@code ctx.uiKey(...)}. */
    private Component ui(final String key, final String fallback, final Object... args) {
        return Component.translatableWithFallback(ctx.uiKey(key), fallback, args);
    }

    /** Copies every line to the clipboard. */
    private void copyAll() {
        minecraft.keyboardHandler.setClipboard(RuleClipboard.write(ctx, type, rules));
        notify(ui("copiedAll", "Copied %s entries", rules.size()).copy().withStyle(ChatFormatting.AQUA), List.of());
        rebuildWidgets(); // so the Paste tooltip reflects the new clipboard
    }

    private void copy(final String rule) {
        minecraft.keyboardHandler.setClipboard(RuleClipboard.write(ctx, type, List.of(rule)));
        notify(ui("copied", "Copied the entry").copy().withStyle(ChatFormatting.AQUA), List.of());
        rebuildWidgets(); // so the Paste tooltip reflects the new clipboard
    }

    /**
     * Imports the lines on the clipboard. Lines copied from a sibling type are converted through
     * {@link RuleClipboard#convert} when conversions are available. Duplicates and lines the type
     * rejects are skipped and reported, line by line, in the notice's hover.
     */
    private void paste() {
        final RuleClipboard.Parsed parsed = RuleClipboard.parse(ctx, minecraft.keyboardHandler.getClipboard());
        if (parsed.lines().isEmpty()) {
            notify(ui("pasteLines.empty", "The clipboard has no lines to paste.").copy().withStyle(ChatFormatting.YELLOW), List.of());
            // Rebuilding here refreshes the Paste tooltip so it matches the clipboard that was
            // just found empty.
            rebuildWidgets();
            return;
        }
        // Conversion only happens when the clipboard names a different type and conversions were
        // supplied. Otherwise lines are validated as they are, and lines in a sibling's format
        // usually end up counted as invalid.
        final RuleType source = parsed.sourceKey() != null && !parsed.sourceKey().equals(type.key()) && conversions != null
                ? conversions.type(parsed.sourceKey()) : null;
        int added = 0;
        int duplicates = 0;
        int invalid = 0;
        final List<Component> skipped = new ArrayList<>();
        for (final String raw : parsed.lines()) {
            // Validation and the duplicate check use the converted line. The invalid report below
            // shows the raw clipboard text instead, so it matches what was copied.
            final String line = source != null ? RuleClipboard.convert(raw, source, type, conversions) : raw;
            final String problem = type.validate(line, ctx);
            if (problem != null) {
                invalid++;
                skipped.add(Component.literal(raw).withStyle(ChatFormatting.RED).append(Component.literal(" – ").withStyle(ChatFormatting.DARK_GRAY)).append(Component.translatable(problem).withStyle(ChatFormatting.GRAY)));
            } else if (rules.contains(line)) {
                duplicates++;
                skipped.add(Component.literal(line).withStyle(ChatFormatting.YELLOW)
                        .append(Component.literal(" – ").withStyle(ChatFormatting.DARK_GRAY))
                        .append(ui("pasteLines.duplicate", "already in the list").copy().withStyle(ChatFormatting.GRAY)));
            } else {
                rules.add(line);
                added++;
            }
        }

        // A paste that added nothing is shown in gray rather than green.
        final MutableComponent message = ui("pasteLines.added", "Pasted %s", added).copy()
                .withStyle(added > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY);
        if (duplicates > 0) {
            message.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(ui("pasteLines.duplicates", "%s already in the list", duplicates).copy()
                            .withStyle(ChatFormatting.YELLOW));
        }
        if (invalid > 0) {
            message.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(ui("pasteLines.invalid", "%s invalid", invalid).copy().withStyle(ChatFormatting.RED));
        }
        if (source != null) {
            message.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(ui("pasteLines.converted", "converted from %s",
                            Component.translatable(ctx.configKey(source.key()))).copy().withStyle(ChatFormatting.AQUA));
        }
        notify(message, skipped);
        rebuildWidgets(); // refresh the list and status
    }

    /** A picker addition: duplicates are skipped silently. */
    private void addEntries(final List<String> entries) {
        for (final String entry : entries) {
            // Picked entries already in the list are skipped without any notice.
            if (!rules.contains(entry)) {
                rules.add(entry);
            }
        }
        rebuildWidgets(); // refresh the list
    }

    /**
     * The screen title as a centered header at y=10, with the ● unsaved marker appended. Too-wide
     * titles are clipped with "..." and show the full title as a tooltip on hover.
     */
    static void title(final GuiGraphicsExtractor graphics, final Font font, final Component title,
                      final boolean unsaved, final int width, final int mouseX, final int mouseY) {
        final int titleWidth = width - 40;
        Component text = title;
        if (font.width(title) > titleWidth) {
            // Room for "..." is subtracted first, so the clipped text plus the ellipsis fits in
            // titleWidth.
            text = Component.literal(font.plainSubstrByWidth(title.getString(),
                    titleWidth - font.width("...")) + "...");
            // The full-title tooltip reacts across the whole width, but only within the title's
            // text row.
            if (mouseY >= 10 && mouseY < 10 + font.lineHeight) {
                graphics.setTooltipForNextFrame(font.split(title, 250), mouseX, mouseY);
            }
        }
        if (unsaved) {
            // The marker is added after truncation, so a clipped title plus " ●" can run slightly
            // past titleWidth.
            text = Component.empty().append(text).append(Component.literal(" ●").withStyle(ChatFormatting.YELLOW));
        }
        graphics.centeredText(font, text, width / 2, 10, 0xFFFFFFFF);
    }

    /**
     * A one-line gray subtitle under the header. Overlong text is "..."-truncated with the full text as
     * its tooltip (same as {@link #title}).
     */
    public static void subtitle(final GuiGraphicsExtractor graphics, final Font font, final Component text,
                                final int width, final int y, final int mouseX, final int mouseY) {
        final int maxWidth = width - 40;
        final String string = text.getString();
        final boolean cut = font.width(string) > maxWidth;
        final String shown = cut ? font.plainSubstrByWidth(string, maxWidth - font.width("...")) + "..." : string;
        graphics.centeredText(font, Component.literal(shown), width / 2, y, 0xFFA0A0A0);
        if (cut && mouseY >= y && mouseY < y + font.lineHeight) {
            graphics.setTooltipForNextFrame(font.split(text, 250), mouseX, mouseY);
        }
    }

    @Override
    public void onClose() {
        if (!dirty()) {
            minecraft.setScreenAndShow(parent);
            return;
        }
        // Saving from the prompt runs done(). Discarding returns to the parent without ever
        // calling onDone.
        minecraft.setScreenAndShow(new UnsavedChangesScreen(this, ctx, this::done,
                () -> minecraft.setScreenAndShow(parent), null));
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                   final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        title(graphics, font, title, dirty(), width, mouseX, mouseY);
        subtitle(graphics, font, Component.translatable(ctx.configKey(type.key() + ".tooltip")), width, 22, mouseX, mouseY);
        if (rules.isEmpty()) {
            graphics.centeredText(font, Component.translatable(ctx.uiKey("empty")),
                    width / 2, 50, 0xFFA0A0A0);
        }
        if (notice != null && Util.getMillis() < noticeUntil) {
            final int y = height - 89;
            graphics.centeredText(font, notice, width / 2, y, 0xFFFFFFFF);
            final int textWidth = font.width(notice);
            // Hovering the notice shows the per-line breakdown and keeps the notice alive while it is read.
            if (!noticeDetail.isEmpty() && mouseY >= y - 1 && mouseY < y + font.lineHeight
                    && Math.abs(mouseX - width / 2) <= textWidth / 2) {
                // Each frame the notice is hovered pushes the deadline to at least one second from
                // now. The notice therefore cannot expire while its breakdown is being read.
                noticeUntil = Math.max(noticeUntil, Util.getMillis() + 1000);
                final List<FormattedCharSequence> tooltip = new ArrayList<>();
                // At most 15 detail lines are shown. For example, 20 skipped lines show 15 entries
                // and then "...and 5 more".
                for (final Component line : noticeDetail.subList(0, Math.min(noticeDetail.size(), 15))) {
                    tooltip.addAll(font.split(line, 300));
                }
                if (noticeDetail.size() > 15) {
                    tooltip.add(ui("pasteLines.more", "...and %s more", noticeDetail.size() - 15).getVisualOrderText());
                }
                graphics.setTooltipForNextFrame(tooltip, mouseX, mouseY);
            }
        }
    }

    /** One card per rule line or collapsed group; a line's card is taller when an invalid line also shows its raw text. */
    private final class RuleRows extends ContainerObjectSelectionList<RuleRows.Entry> {

        private final int rowWidth;

        RuleRows(final Minecraft minecraft, final int width, final int height, final int y, final int rowWidth) {
            super(minecraft, width, height, y, 28);
            this.rowWidth = rowWidth;
        }

        void add(final int index) {
            final Row row = new Row(index);
            // Rows pass their own height. Group rows use the list's default of 28.
            addEntry(row, row.height());
        }

        void addGroup(final String groupKey, final int count) {
            addEntry(new GroupRow(groupKey, count));
        }

        @Override
        public int getRowWidth() {
            return rowWidth;
        }

        abstract class Entry extends ContainerObjectSelectionList.Entry<RuleRows.Entry> {
        }

        /** A collapsed group: name and count, Copy for the group's lines, Open/Delete. */
        final class GroupRow extends Entry {
            private final List<FormattedCharSequence> labelLines;
            private final Button copyButton;
            private final Button openButton;
            private final Button deleteButton;

            GroupRow(final String groupKey, final int count) {
                final Component label = ui("group.label", "%s – %s entries", Component.literal(groupName(groupKey))
                        .withStyle(ChatFormatting.WHITE), count).copy().withStyle(ChatFormatting.GOLD);
                // The label wraps to the space left of the buttons.
                labelLines = font.split(label, getRowWidth() - BUTTONS_WIDTH);
                copyButton = Button.builder(copyLabel(Component.translatable(ctx.uiKey("copy"))), b -> {
                    final List<String> lines = groupLines(groupKey);
                    minecraft.keyboardHandler.setClipboard(RuleClipboard.write(ctx, type, lines));
                    RuleListScreen.this.notify(ui("copiedAll", "Copied %s entries", lines.size()).copy().withStyle(ChatFormatting.AQUA), List.of());
                    rebuildWidgets();
                }).size(50, 20).build();
                openButton = Button.builder(ui("group.open", "Open"), b -> openGroup(groupKey)).size(50, 20).build();
                deleteButton = Button.builder(Component.translatable(ctx.uiKey("delete")).copy().withStyle(ChatFormatting.RED),
                        b -> deleteGroup(groupKey)).size(50, 20).build();
            }

            @Override
            public void extractContent(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                       final boolean hovered, final float partialTick) {
                final int y = getContentY() + (getContentHeight() - 20) / 2;
                deleteButton.setPosition(getContentRight() - deleteButton.getWidth(), y);
                openButton.setPosition(deleteButton.getX() - 4 - openButton.getWidth(), y);
                copyButton.setPosition(openButton.getX() - 4 - copyButton.getWidth(), y);
                copyButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
                openButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
                deleteButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

                // The wrapped label lines are centred vertically within the row.
                int lineY = getContentY() + (getContentHeight() - labelLines.size() * LINE_HEIGHT) / 2 + 1;
                for (final FormattedCharSequence line : labelLines) {
                    graphics.text(font, line, getContentX(), lineY, 0xFFFFFFFF);
                    lineY += LINE_HEIGHT;
                }
            }

            @Override
            public List<? extends GuiEventListener> children() {
                return List.of(copyButton, openButton, deleteButton);
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return List.of(copyButton, openButton, deleteButton);
            }
        }

        final class Row extends Entry {
            private final @Nullable String error;
            private final List<FormattedCharSequence> summaryLines;
            private final List<FormattedCharSequence> rawLines;
            private final List<FormattedCharSequence> rawTooltip;
            private final Button copyButton;
            private final Button editButton;
            private final Button deleteButton;

            Row(final int index) {
                error = type.validate(rules.get(index), ctx);
                final boolean described = type.describe(rules.get(index), ctx) != null;
                final int textWidth = getRowWidth() - BUTTONS_WIDTH;
                summaryLines = font.split(summary(rules.get(index)), textWidth);
                rawLines = error != null ? font.split(Component.literal(rules.get(index)), textWidth) : List.of();
                // A described valid line shows its prose only, with the raw line as a hover tooltip.
                rawTooltip = error == null && described ? font.split(Component.literal(rules.get(index)), 250) : List.of();
                copyButton = Button.builder(copyLabel(Component.translatable(ctx.uiKey("copy"))),
                                b -> copy(rules.get(index)))
                        .size(50, 20)
                        .tooltip(Tooltip.create(Component.literal(rules.get(index)).withStyle(ChatFormatting.GRAY))).build();
                editButton = Button.builder(Component.translatable(ctx.uiKey("edit")),
                                b -> edit(rules.get(index), index, rule -> rules.set(index, rule)))
                        .size(50, 20).build();
                deleteButton = Button.builder(Component.translatable(ctx.uiKey("delete")).copy().withStyle(ChatFormatting.RED),
                                b -> {
                                    // Removes by the captured index, then rebuilds so that the
                                    // remaining rows receive fresh indices.
                                    rules.remove(index);
                                    rebuildWidgets();
                                })
                        .size(50, 20).build();
                if (error != null) {
                    editButton.setTooltip(Tooltip.create(Component.translatable(ctx.uiKey("invalid"), Component.translatable(error))));
                }
            }

            int height() {
                // Rows are at least 28 high. For example, two summary lines plus one raw line give
                // 3 × 11 + 6 = 39.
                return Math.max(28, (summaryLines.size() + rawLines.size()) * LINE_HEIGHT + 6);
            }

            @Override
            public void extractContent(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                       final boolean hovered, final float partialTick) {
                final int y = getContentY() + (getContentHeight() - 20) / 2;
                // Buttons are laid out right to left from the content's right edge and vertically
                // centred. For example, a 28-high row puts them 4 pixels down.
                deleteButton.setPosition(getContentRight() - deleteButton.getWidth(), y);
                editButton.setPosition(deleteButton.getX() - 4 - editButton.getWidth(), y);
                copyButton.setPosition(editButton.getX() - 4 - copyButton.getWidth(), y);
                copyButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
                editButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
                deleteButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

                final int textHeight = (summaryLines.size() + rawLines.size()) * LINE_HEIGHT;
                // Summary and raw lines are centred as one block. The +1 nudges the text down by a
                // pixel.
                int lineY = getContentY() + (getContentHeight() - textHeight) / 2 + 1;
                for (final FormattedCharSequence line : summaryLines) {
                    graphics.text(font, line, getContentX(), lineY, error != null ? 0xFFFF5555 : 0xFFFFFFFF);
                    lineY += LINE_HEIGHT;
                }
                for (final FormattedCharSequence line : rawLines) {
                    graphics.text(font, line, getContentX(), lineY, 0xFF808080);
                    lineY += LINE_HEIGHT;
                }

                // The raw-line tooltip only applies left of the buttons.
                if (hovered && mouseX < copyButton.getX() && !rawTooltip.isEmpty()) {
                    graphics.setTooltipForNextFrame(rawTooltip, mouseX, mouseY);
                }
            }

            @Override
            public List<? extends GuiEventListener> children() {
                return List.of(copyButton, editButton, deleteButton);
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return List.of(copyButton, editButton, deleteButton);
            }
        }
    }
}
