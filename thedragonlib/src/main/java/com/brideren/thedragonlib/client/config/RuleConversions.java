package com.brideren.thedragonlib.client.config;

import org.jetbrains.annotations.Nullable;

/** Lets a game say how rules of one type are converted into another, e.g. on clipboard import. */
public interface RuleConversions {

    /** The rule type registered under {@code key}, or {@code null} if unknown. */
    @Nullable RuleType type(String key);

    /**
     * The value a field should take when a rule is converted and has no source value to carry over, or
     * {@code null} to leave it empty.
     */
    default @Nullable String defaultValue(RuleType type, RuleType.Field field) {
        // By default nothing is filled, so an unmatched required field stays empty and the
        // converted line fails the required check.
        return null;
    }

}
