package com.brideren.thedragonlib.client.config;

import org.jetbrains.annotations.Nullable;

/**
 * Per-list wiring for the shared rule-list widgets: the translation-key prefix, the config-key prefix
 * and the game's {@link RuleSuggestionSource}.
 *
 * <p>Optionally carries a {@link FieldExtension} for field logic beyond the base field kinds.
 */
public record RuleListContext(
        String uiKeyPrefix,
        String configKeyPrefix,
        RuleSuggestionSource suggestions,
        @Nullable FieldExtension extension) {

    /** A context with no extension. */
    public RuleListContext(String uiKeyPrefix, String configKeyPrefix, RuleSuggestionSource suggestions) {
        // With no extension, extension(type, field) always returns null.
        this(uiKeyPrefix, configKeyPrefix, suggestions, null);
    }

    /** The extension for {@code type}'s field {@code field}, or {@code null} when it does not apply. */
    public @Nullable FieldExtension extension(RuleType type, int field) {
        // Null wherever appliesTo refuses, so callers fall back to the base field checks.
        return extension != null && extension.appliesTo(type, field) ? extension : null;
    }

    /** A full UI translation key for {@code suffix} under the UI prefix. */
    public String uiKey(String suffix) {
        // Plain concatenation, so the prefix must carry its own separator: "mymod.config." plus
        // "error.required".
        return uiKeyPrefix + suffix;
    }

    /** A full config key for {@code suffix} under the config prefix. */
    public String configKey(String suffix) {
        return configKeyPrefix + suffix;
    }

    public @Nullable FieldExtension extension() { return extension; }

}
