package com.brideren.thedragonlib.client.config;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Everything a rule list needs to know about the game it edits: suggestion lists, id validation,
 * display names and attribute data.
 */
public interface RuleSuggestionSource {

    /** One suggestible value: its id, its display name, and an optional icon stack. */
    record Option(String id, String name, ItemStack icon) {

        public Option(String id, String name) {
            // A missing icon is ItemStack.EMPTY rather than null.
            this(id, name, ItemStack.EMPTY);
        }

        /** Free-text filter: matches when the id contains the query or the lower-cased name does. */
        public boolean matches(String query) {
            // An empty query matches all. The id is matched case-sensitively and only the name is
            // lower-cased, so a lower-case query is expected.
            return query.isEmpty()
                    || id.contains(query)
                    || name.toLowerCase(Locale.ROOT).contains(query);
        }
    }

    /** The suggestible values for a field. */
    List<Option> options(RuleType.Field field, String[] fieldValues);

    /** Whether {@code id} is legal for the field. */
    boolean isKnown(RuleType.Field field, String id, String[] fieldValues);

    /** The display name for a field's id; {@code "*"} renders as the field's match-all label. */
    String displayName(RuleType.Field field, String id);

    /** The translatable label of a field's match-all selector. */
    Component anyLabel(RuleType.Field field);

    /** Tooltip for a chosen id, or {@code null}. */
    @Nullable Component help(RuleType.Field field, String id);

    /** Group selectors for a picker field, or empty. */
    default List<Option> selectors(RuleType.Field field) {
        // No selectors by default, so isSelector's default of false stays consistent with it.
        return List.of();
    }

    /** Whether {@code id} is one of {@link #selectors}. */
    default boolean isSelector(RuleType.Field field, String id) {
        return false;
    }

    /** The min/max of a ranged attribute, or {@code null} when the id has no such range. */
    double @Nullable [] attributeRange(String attributeId);

    /**
     * The base value of an attribute, resolved against the entity {@code context} when it carries the
     * attribute, else the attribute's default. {@code null} when the id is not an attribute.
     */
    @Nullable Double attributeDefault(@Nullable String context, String attributeId);

}
