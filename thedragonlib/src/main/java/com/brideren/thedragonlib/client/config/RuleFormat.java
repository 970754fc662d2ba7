package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * How a rule line stores its fields: splitting a line into field values and joining them back.
 *
 * <p>The optional hooks add validation and descriptions beyond the per-field ones.
 */
public interface RuleFormat {

    /** Whether the line has a field count this type accepts. */
    boolean matches(String line, RuleType type);

    /** {@code type.fields()} count slots, missing trailing segments read as empty. */
    String[] split(String line, RuleType type);

    /** The inverse of {@link #split} — empty strings stand for absent segments. */
    String join(String[] values, RuleType type);

    /** Validation beyond the per-field rules, or {@code null} for valid. */
    default @Nullable String validate(String[] values, RuleType type, RuleListContext ctx) {
        return null;
    }

    /** A reading of a rule that outgrows the type's single {@code describe} key, or {@code null}. */
    default @Nullable Component describe(String[] values, RuleType type, RuleListContext ctx) {
        return null;
    }

    /** One field per {@code '|'}-separated segment. */
    RuleFormat PIPE = new RuleFormat() {
        @Override
        public boolean matches(String line, RuleType type) {
            // The -1 limit keeps trailing empty segments: "a|" counts 2 parts, and an empty line
            // counts 1.
            int parts = line.split("\\|", -1).length;
            long required = type.fields().stream().filter(field -> !field.optional()).count();
            // Only the count is checked: anywhere from the number of required fields up to the
            // total field count.
            return parts >= required && parts <= type.fields().size();
        }

        @Override
        public String[] split(String line, RuleType type) {
            String[] parts = line.split("\\|", -1);
            String[] values = new String[type.fields().size()];
            for (int i = 0; i < values.length; i++) {
                // Segments are trimmed, and slots past the line's end read as "".
                values[i] = i < parts.length ? parts[i].trim() : "";
            }
            return values;
        }

        @Override
        public String join(String[] values, RuleType type) {
            // Copied into a mutable list because List.of cannot be shortened.
            List<String> parts = new ArrayList<>(List.of(values));
            // Trailing empty optional fields are dropped; anything else survives as an empty segment,
            // because the positions of the fields matter.
            while (!parts.isEmpty()
                    && parts.getLast().isEmpty()
                    && type.fields().get(parts.size() - 1).optional()) {
                // With fields a, b (optional) and c (optional), ["x","",""] joins to "x", while
                // ["x","","y"] joins to "x||y".
                parts.removeLast();
            }
            return String.join("|", parts);
        }
    };

}
