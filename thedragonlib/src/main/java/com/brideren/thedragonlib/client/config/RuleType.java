package com.brideren.thedragonlib.client.config;

import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Definition of one rule type: its key, its fields and the format its lines are stored in.
 *
 * <p>When {@link #minIndex} is non-negative, the value at {@link #maxIndex} must not be below the value
 * at {@link #minIndex}.
 *
 * <p>{@link RuleFormat#validate} runs only after the per-field checks.
 */
public record RuleType(
        String key,
        List<Field> fields,
        int minIndex,
        int maxIndex,
        RuleFormat format) {

    public RuleType(String key, List<Field> fields, int minIndex, int maxIndex) {
        // Lines default to the pipe format.
        this(key, fields, minIndex, maxIndex, RuleFormat.PIPE);
    }

    public RuleType(String key, List<Field> fields, RuleFormat format) {
        // -1 turns off the min/max comparison in validate.
        this(key, fields, -1, -1, format);
    }

    public RuleType(String key, List<Field> fields) {
        this(key, fields, RuleFormat.PIPE);
    }

    public enum Kind {
        /** Any entity type. */
        ENTITY,
        /** A spawnable entity type (group selectors allowed via {@code selectors}). */
        SPAWNABLE_ENTITY,
        /** Any item. */
        ITEM,
        BLOCK,
        /** Biome ids and {@code #} tags. */
        BIOME,
        ATTRIBUTE,
        /** A field whose value is validated by the game itself. */
        CUSTOM,
        /** A whole number within the field's bounds. */
        INTEGER,
        /** A decimal number within the field's bounds. */
        DECIMAL,
        /** A number ranged by the attribute in the line's ATTRIBUTE field. */
        ATTRIBUTE_VALUE,
        /** A fixed choice from {@link Field#choices}, presented as a button. */
        CHOICE,
        /** An on/off value, presented as one button. */
        TOGGLE
    }

    public record Field(
            String name,
            Kind kind,
            boolean wildcard,
            boolean optional,
            double min,
            double max,
            boolean percent,
            String source,
            List<String> choices,
            boolean inline,
            @Nullable String fallback,
            @Nullable Identifier icon,
            @Nullable String rowLabel) {

        public Field(String name, Kind kind, boolean wildcard, boolean optional,
                double min, double max, boolean percent, String source, List<String> choices) {
            this(name, kind, wildcard, optional, min, max, percent, source, choices,
                    false, null, null, null);
        }

        /** Fields that pick an id: everything that is neither a number nor a button. */
        public boolean isPicker() {
            return !isNumber() && !isButton();
        }

        /** Numeric kinds. */
        public boolean isNumber() {
            return kind == Kind.INTEGER || kind == Kind.DECIMAL || kind == Kind.ATTRIBUTE_VALUE;
        }

        /** Kinds whose value is set by pressing, not by typing. */
        public boolean isButton() {
            return kind == Kind.CHOICE || kind == Kind.TOGGLE;
        }

        /** The same field, omittable. */
        public Field asOptional() {
            return new Field(name, kind, wildcard, true, min, max, percent, source, choices,
                    inline, fallback, icon, rowLabel);
        }

        /** The same field, marked inline. */
        public Field asInline() {
            return new Field(name, kind, wildcard, optional, min, max, percent, source, choices,
                    true, fallback, icon, rowLabel);
        }

        /**
         * The same field with {@code fallback} standing in when it is empty; {@link RuleType#describe}
         * shows this value for an empty slot.
         */
        public Field withFallback(String fallback) {
            return new Field(name, kind, wildcard, optional, min, max, percent, source, choices,
                    inline, fallback, icon, rowLabel);
        }

        /** The same field with an icon (see {@link #icon()}). */
        public Field withIcon(Identifier icon) {
            return new Field(name, kind, wildcard, optional, min, max, percent, source, choices,
                    inline, fallback, icon, rowLabel);
        }

        /** The same field with its own row label. */
        public Field withRowLabel(String rowLabel) {
            return new Field(name, kind, wildcard, optional, min, max, percent, source, choices,
                    inline, fallback, icon, rowLabel);
        }

        /** The same field with custom on and off values. */
        public Field withToggleValues(String on, String off) {
            return new Field(name, kind, wildcard, optional, min, max, percent, source, List.of(on, off),
                    inline, fallback, icon, rowLabel);
        }

        /** The value a {@code TOGGLE} field writes when on; {@code true} unless custom values are set. */
        public String toggleOn() {
            // Custom values apply only to a TOGGLE with exactly two choices: on first, off second.
            return kind == Kind.TOGGLE && choices.size() == 2 ? choices.get(0) : "true";
        }

        public String toggleOff() {
            // Mirrors toggleOn: the second of exactly two choices, else "false".
            return kind == Kind.TOGGLE && choices.size() == 2 ? choices.get(1) : "false";
        }

        /** Whether a value means the on state, ignoring case. */
        public boolean isOn(String value) {
            // With default values, "TRUE" and "True" both count as on.
            return value.equalsIgnoreCase(toggleOn());
        }

        /** Whether an empty slot of this optional toggle falls back to {@link #toggleOff()}. */
        public boolean offWhenEmpty() {
            // True only when the fallback equals the off value, ignoring case.
            return kind == Kind.TOGGLE && optional && fallback != null
                    && fallback.equalsIgnoreCase(toggleOff());
        }

    }

    /** Shorthand for id-picking fields. */
    public static Field picker(String name, Kind kind, boolean wildcard) {
        // min and max are 0 because pickers have no numeric bounds.
        return new Field(name, kind, wildcard, false, 0, 0, false, "", List.of());
    }

    /** A field validated by the game, with a game-defined {@code source}. */
    public static Field custom(String name, String source) {
        return new Field(name, Kind.CUSTOM, false, false, 0, 0, false, source, List.of());
    }

    public static Field integer(String name, double min, double max) {
        return new Field(name, Kind.INTEGER, false, false, min, max, false, "", List.of());
    }

    public static Field decimal(String name, double min, double max, boolean optional) {
        return new Field(name, Kind.DECIMAL, false, optional, min, max, false, "", List.of());
    }

    /** A value between 0 and 1 shown as a percentage. */
    public static Field chance(boolean optional) {
        // Stored as 0 to 1: describe shows 0.25 as "25%".
        return new Field("chance", Kind.DECIMAL, false, optional, 0, 1, true, "", List.of());
    }

    /** An on/off field: {@code true}/{@code false} unless set via {@link Field#withToggleValues}. */
    public static Field toggle(String name) {
        return new Field(name, Kind.TOGGLE, false, false, 0, 0, false, "", List.of());
    }

    /** A fixed-choice field presented as a button. */
    public static Field choice(String name, String... choices) {
        return new Field(name, Kind.CHOICE, false, false, 0, 0, false, "", List.of(choices));
    }

    /** The line's field values in declared order, as read by the format. */
    public String[] split(String line) {
        return format.split(line, this);
    }

    /** Serializes values positionally; {@link RuleFormat#join} decides what survives at the tail. */
    public String join(String[] values) {
        return format.join(values, this);
    }

    /** Numeric bounds of field {@code index} honoring ATTRIBUTE_VALUE, else {@code null}. */
    public double @Nullable [] range(int index, String[] values, RuleSuggestionSource suggestions) {
        Field field = fields.get(index);
        if (field.kind() == Kind.ATTRIBUTE_VALUE) {
            // Bounds come from the line's ATTRIBUTE value. Null for a non-ranged or unknown
            // attribute, leaving only the finiteness check.
            return suggestions.attributeRange(attributeValue(values));
        }
        return field.isNumber() ? new double[]{field.min(), field.max()} : null;
    }

    /** The value of the first ATTRIBUTE field, or empty when there is none. */
    String attributeValue(String[] values) {
        for (int i = 0; i < fields.size(); i++) {
            // values is indexed in step with fields. split always returns one slot per field.
            if (fields.get(i).kind() == Kind.ATTRIBUTE) return values[i];
        }
        // An empty id is not an attribute, so attributeRange then returns null.
        return "";
    }

    /**
     * Field count, field values, min/max order, then the format's own constraints.
     *
     * @return the translation key of the first problem, or {@code null} when the line is valid
     */
    public @Nullable String validate(String line, RuleListContext ctx) {
        // The count is checked first, so every field slot filled by split is meaningful.
        if (!format.matches(line, this)) return ctx.uiKey("error.fieldCount");
        String[] values = split(line);
        for (int i = 0; i < values.length; i++) {
            // Fields are checked in declared order, and the first error is reported.
            String error = validateField(i, values, ctx);
            if (error != null) return error;
        }
        // Compared only when both ends are filled. Reaching here means each filled field passed
        // its own check.
        if (minIndex >= 0 && !values[minIndex].isEmpty() && !values[maxIndex].isEmpty()
                && Double.parseDouble(values[maxIndex]) < Double.parseDouble(values[minIndex])) {
            return ctx.uiKey("error.maxBelowMin");
        }
        // The format's own checks run last, only on lines that passed everything above.
        return format.validate(values, this, ctx);
    }

    /** The check of a single field value; the translation key of its problem, or {@code null}. */
    public @Nullable String validateField(int index, String[] values, RuleListContext ctx) {
        Field field = fields.get(index);
        String value = values[index];
        if (value.isEmpty()) {
            // An empty toggle is always accepted. isOn("") is false, so it reads as off.
            return field.optional() || field.kind() == Kind.TOGGLE ? null : ctx.uiKey("error.required");
        }
        if (field.kind() == Kind.TOGGLE) {
            // Either the on or the off value is accepted, ignoring case.
            return field.isOn(value) || value.equalsIgnoreCase(field.toggleOff())
                    ? null : ctx.uiKey("error.unknownId");
        }
        if (field.kind() == Kind.CHOICE) {
            // Unlike toggles, choices are matched case-sensitively.
            return field.choices().contains(value) ? null : ctx.uiKey("error.unknownId");
        }
        // A field extension first screens the value itself, then hands on the id part for the base checks.
        FieldExtension extension = ctx.extension(this, index);
        if (extension != null) {
            String dataError = extension.validateData(this, index, value);
            if (dataError != null) return dataError;
            value = extension.id(value);
            // Once the extension strips its data, the remaining id may be empty and is judged as a
            // missing value.
            if (value.isEmpty()) return field.optional() ? null : ctx.uiKey("error.required");
        }
        if (field.isPicker()) {
            // "*" is decided here and never reaches isKnown.
            if (value.equals("*")) return field.wildcard() ? null : ctx.uiKey("error.noWildcard");
            // Group selectors count as wildcards too.
            if (!field.wildcard() && ctx.suggestions().isSelector(field, value)) {
                return ctx.uiKey("error.noWildcard");
            }
            return ctx.suggestions().isKnown(field, value, values) ? null : ctx.uiKey("error.unknownId");
        }
        double number;
        try {
            // INTEGER uses parseInt, so "1.0" and "1e3" are not numbers. parseDouble accepts "NaN"
            // and "Infinity", which the finiteness check below rejects.
            number = field.kind() == Kind.INTEGER ? Integer.parseInt(value) : Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            return ctx.uiKey("error.notNumber");
        }
        double[] range = range(index, values, ctx.suggestions());
        // Bounds are inclusive at both ends.
        if (!Double.isFinite(number) || (range != null && (number < range[0] || number > range[1]))) {
            return ctx.uiKey("error.outOfRange");
        }
        return null;
    }

    /**
     * A readable description of one valid line, or {@code null} when the line does not validate. Picker
     * values render by name, buttons by label, percent fields as a percentage, everything else raw.
     */
    public @Nullable Component describe(String line, RuleListContext ctx) {
        // Only lines that validate are described.
        if (validate(line, ctx) != null) return null;
        String[] values = split(line);
        Component custom = format.describe(values, this, ctx);
        if (custom != null) return custom;
        Object[] args = new Object[values.length];
        boolean hasOptional = false;
        for (int i = 0; i < values.length; i++) {
            Field field = fields.get(i);
            // Only an optional value actually written counts. A fallback standing in does not
            // switch the key.
            if (field.optional() && !values[i].isEmpty()) hasOptional = true;
            // An empty slot is described by the field's fallback, when it has one.
            String value = values[i].isEmpty() && field.fallback() != null ? field.fallback() : values[i];
            FieldExtension extension = ctx.extension(this, i);
            // Pickers get the raw value. Buttons and numbers use the fallback.
            args[i] = field.isPicker()
                    ? ctx.suggestions().displayName(field, extension != null ? extension.id(values[i]) : values[i])
                    : field.isButton()
                    ? buttonLabel(field, value, ctx)
                    : field.percent() && !value.isEmpty()
                    ? format(Double.parseDouble(value) * 100) + "%"
                    : value;
        }
        // Filled optional values switch to the ".optional" variant of the description key.
        return Component.translatable(
                ctx.uiKey("describe." + key + (hasOptional ? ".optional" : "")), args);
    }

    /** A button field's label by stored value; an empty choice reads as "none". */
    public static Component buttonLabel(Field field, String value, RuleListContext ctx) {
        if (field.kind() == Kind.TOGGLE) {
            return Component.translatable(field.isOn(value) ? "options.on" : "options.off");
        }
        // An empty value looks up "choice.<field>.none". Without a translation, the raw value is
        // shown literally.
        String translation = ctx.uiKey("choice." + field.name() + "." + (value.isEmpty() ? "none" : value));
        return Language.getInstance().has(translation)
                ? Component.translatable(translation)
                : Component.literal(value);
    }

    /** Stable double formatting: whole numbers print bare, the rest round to four decimals. */
    public static String format(double value) {
        // 3.0 prints "3", and 0.123456 prints "0.1235". Values of 1e15 or more take the rounding
        // path.
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return String.valueOf((long) value);
        return String.valueOf(Math.round(value * 10_000) / 10_000.0);
    }
}
