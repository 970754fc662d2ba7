package com.brideren.thedragonlib.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/** Writing and reading rule lines on the clipboard, under a {@code # <namespace>:<ruleKey>} header. */
final class RuleClipboard {

    /**
     * Matches e.g. "# mymod:spawns". The namespace is lower-case and the key allows no dots.
     */
    private static final Pattern HEADER =
            Pattern.compile("^#\\s*([a-z0-9_.-]+):([A-Za-z0-9_]+)\\s*$");
    // A double-quoted string (with backslash escapes) or a single-quoted one; each quoted run is one rule.
    private static final Pattern QUOTED =
            Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"|'([^']*)'");
    /**
     * Matches a TOML assignment prefix such as "spawns = [".
     */
    private static final Pattern TOML_KEY = Pattern.compile("^[A-Za-z0-9_.-]+\\s*=\\s*");

    private RuleClipboard() {}

    /** A parsed clipboard: the rule key named by the header, if any, and the rule lines. */
    record Parsed(@Nullable String sourceKey, List<String> lines) {}

    /** The copy header's namespace: the first dotted segment of the {@code uiKeyPrefix}. */
    static String namespace(RuleListContext ctx) {
        String prefix = ctx.uiKeyPrefix();
        int dot = prefix.indexOf('.');
        // "mymod.config." gives "mymod". A prefix with no dot, or with a dot only at index 0, is
        // used whole.
        return dot > 0 ? prefix.substring(0, dot) : prefix;
    }

    /** The full clipboard header line for a rule, {@code # namespace:key}. */
    static String header(RuleListContext ctx, RuleType type) {
        return "# " + namespace(ctx) + ":" + type.key();
    }

    /** Header line plus lines, newline-joined, ready for the clipboard. */
    static String write(RuleListContext ctx, RuleType type, List<String> lines) {
        return header(ctx, type) + "\n" + String.join("\n", lines);
    }

    /**
     * Reads clipboard text: a {@code # namespace:key} header names the source rule, other comments and
     * blank lines are skipped, and rule lines are taken raw with a trailing comma removed.
     *
     * <p>Lines in TOML form (a {@code key = } prefix, a quoted string or a bracket) contribute only their
     * quoted entries.
     */
    static Parsed parse(RuleListContext ctx, String text) {
        String source = null;
        List<String> lines = new ArrayList<>();
        // \R splits on any line-break form, so text copied with CRLF reads the same.
        for (String raw : text.split("\\R")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#")) {
                Matcher header = HEADER.matcher(line);
                // Only the first header of this namespace is taken. Later headers, foreign
                // namespaces and ordinary comments are skipped.
                if (source == null && header.matches() && header.group(1).equals(namespace(ctx))) {
                    source = header.group(2);
                }
                continue;
            }
            Matcher key = TOML_KEY.matcher(line);
            // A lone "]" closes a TOML array. It is treated as TOML so it adds no rule line.
            boolean toml = key.lookingAt() || line.startsWith("\"") || line.startsWith("'") || line.startsWith("[") || line.equals("]");
            if (!toml) {
                // A bare rule line: kept as-is for the field parser to judge; a trailing list comma is
                // syntax, not part of the rule.
                lines.add(line.endsWith(",") ? line.substring(0, line.length() - 1).trim() : line);
                continue;
            }
            Matcher quoted = QUOTED.matcher(line);
            // A TOML line without quotes, such as "spawns = [", contributes nothing.
            while (quoted.find()) {
                // Double-quoted values are unescaped; single-quoted ones are taken literally.
                String value = quoted.group(1) != null
                        ? quoted.group(1).replace("\\\"", "\"").replace("\\\\", "\\")
                        : quoted.group(2);
                // Blank quoted values are dropped, and kept values are trimmed.
                if (!value.isBlank()) lines.add(value.trim());
            }
        }
        return new Parsed(source, lines);
    }

    /**
     * Adapts one line of the source rule to the target's layout: picker fields the two types share by
     * name carry over, everything else falls back to the default from {@code conversions}.
     */
    static String convert(String line, RuleType from, RuleType to, RuleConversions conversions) {
        String[] source = from.split(line);
        String[] target = new String[to.fields().size()];
        for (int i = 0; i < target.length; i++) {
            RuleType.Field field = to.fields().get(i);
            target[i] = "";
            if (field.isPicker()) {
                // Bounded by both counts so a short split result is never over-read.
                for (int j = 0; j < from.fields().size() && j < source.length; j++) {
                    RuleType.Field sourceField = from.fields().get(j);
                    // Names match only for picker fields, so a number field is never handed an id.
                    if (sourceField.name().equals(field.name()) && sourceField.isPicker()) {
                        // If several source picker fields share this name, the last one wins.
                        target[i] = source[j];
                    }
                }
            }
            // An empty carried value also falls back, the same as no match at all.
            if (target[i].isEmpty()) {
                String fallback = conversions.defaultValue(to, field);
                if (fallback != null) target[i] = fallback;
            }
        }
        return to.join(target);
    }
}
