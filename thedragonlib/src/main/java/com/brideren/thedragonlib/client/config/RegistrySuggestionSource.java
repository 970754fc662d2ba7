package com.brideren.thedragonlib.client.config;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.jspecify.annotations.Nullable;

/**
 * {@link RuleSuggestionSource} over the {@link RegistryCandidates} registry lists plus the attribute
 * lookups that some field kinds need. Options are cached once per source.
 *
 * <p>The {@code uiKeyPrefix} is used for the {@code any.*} translation keys; a field kind with no
 * backing source yields no options. {@link RegistryCandidates.Source#BIOME} is never cached.
 */
public class RegistrySuggestionSource implements RuleSuggestionSource {

    /**
     * Filled lazily by registryOptions, one list per source. BIOME is never stored here.
     */
    private final Map<RegistryCandidates.Source, List<Option>> cache = new EnumMap<>(RegistryCandidates.Source.class);
    private final String uiKeyPrefix;

    public RegistrySuggestionSource(String uiKeyPrefix) {
        this.uiKeyPrefix = uiKeyPrefix;
    }

    /**
     * The {@link RegistryCandidates} source backing a field kind, or {@code null} for kinds with no
     * registry behind them.
     */
    private static RegistryCandidates.@Nullable Source source(RuleType.Kind kind) {
        return switch (kind) {
            case ENTITY -> RegistryCandidates.Source.ENTITY;
            case SPAWNABLE_ENTITY -> RegistryCandidates.Source.SPAWNABLE_ENTITY;
            case ITEM -> RegistryCandidates.Source.ITEM;
            case BLOCK -> RegistryCandidates.Source.BLOCK;
            case BIOME -> RegistryCandidates.Source.BIOME;
            case ATTRIBUTE -> RegistryCandidates.Source.ATTRIBUTE;
            case DECIMAL, CUSTOM, INTEGER, CHOICE, TOGGLE, ATTRIBUTE_VALUE -> null;
        };
    }

    private List<Option> registryOptions(RegistryCandidates.Source source) {
        // Biome options are rebuilt on every call, so each request sees what RegistryCandidates.of
        // returns at that moment.
        if (source == RegistryCandidates.Source.BIOME) {
            return convert(source);
        }
        // The first request for a source converts its candidates. Every later request returns that
        // same list.
        return cache.computeIfAbsent(source, RegistrySuggestionSource::convert);
    }

    private static List<Option> convert(RegistryCandidates.Source source) {
        // Names are resolved to plain strings here. A cached list therefore keeps the text from
        // its first conversion.
        return RegistryCandidates.of(source).stream()
                .map(c -> new Option(c.id(), c.name().getString(), c.icon()))
                .toList();
    }

    /**
     * Entries for a {@link RuleType.Kind#CUSTOM} field, whose meaning belongs to the game. Empty by
     * default.
     */
    protected List<Option> customOptions(RuleType.Field field, String[] values) {
        return List.of();
    }

    /**
     * Whether {@code id} names a real entry of a {@link RuleType.Kind#CUSTOM} field. Defaults to
     * membership in {@link #customOptions}.
     */
    protected boolean customKnown(RuleType.Field field, String id, String[] values) {
        String normalized = normalize(id);
        return customOptions(field, values).stream().anyMatch(option -> option.id().equals(normalized));
    }

    /** Custom-field display name; falls back to the id. Override alongside {@link #customOptions}. */
    protected String customName(RuleType.Field field, String id) {
        String normalized = normalize(id);
        // An empty values array is passed, so an override that narrows options by the line's other
        // values sees nothing to narrow by.
        return customOptions(field, new String[0]).stream()
                .filter(option -> option.id().equals(normalized))
                .findFirst()
                .map(Option::name)
                .orElse(id);
    }

    /** Custom-field tooltip for a chosen id, or {@code null} for none. */
    protected @Nullable Component customHelp(RuleType.Field field, String id) {
        return null;
    }

    /**
     * The canonical form of an id: a parseable id gains its namespace ({@code pig} becomes
     * {@code minecraft:pig}); anything else is returned unchanged.
     */
    protected static String normalize(String id) {
        // A string that does not parse yields null and is returned as given, so the result is
        // never null.
        Identifier parsed = Identifier.tryParse(id);
        return parsed != null ? parsed.toString() : id;
    }

    @Override
    public List<Option> options(RuleType.Field field, String[] values) {
        // CUSTOM is handled before source(), which maps it to null and would otherwise give no
        // options.
        if (field.kind() == RuleType.Kind.CUSTOM) return customOptions(field, values);
        RegistryCandidates.Source source = source(field.kind());
        if (source == null) return List.of();
        List<Option> options = registryOptions(source);
        if (source != RegistryCandidates.Source.ATTRIBUTE) return options;
        // Attribute candidates only make sense on the entity the rule targets: trim the global list to what
        // that entity's default supplier actually carries.
        AttributeSupplier supplier = values.length > 0 ? supplier(values[0]) : null;
        // With no entity value, an unparseable or unregistered one, or an entity without default
        // attributes, the full attribute list is offered.
        if (supplier == null) return options;
        return options.stream()
                .filter(option -> supplier.hasAttribute(attribute(option.id())))
                .toList();
    }

    @Override
    public boolean isKnown(RuleType.Field field, String id, String[] values) {
        // A custom id is game-defined, so the game classifies it; otherwise check the registry list.
        if (field.kind() == RuleType.Kind.CUSTOM) return customKnown(field, id, values);
        // A biome tag ("#…") is accepted as long as the tag id parses.
        if (field.kind() == RuleType.Kind.BIOME && id.startsWith("#")) {
            // Only the tag id's syntax is checked, so a well-formed "#ns:path" passes whether or
            // not the tag exists.
            return Identifier.tryParse(id.substring(1)) != null;
        }
        RegistryCandidates.Source source = source(field.kind());
        // Kinds with no registry (numbers, buttons) are never known here.
        return source != null && RegistryCandidates.isKnown(source, id);
    }

    @Override
    public String displayName(RuleType.Field field, String id) {
        // The match-all selector is the one case more specific than the field kind.
        if (id.equals("*")) return anyLabel(field).getString();
        if (field.kind() == RuleType.Kind.CUSTOM) return customName(field, id);
        RegistryCandidates.Source source = source(field.kind());
        // Fields without a registry show the raw id.
        if (source == null) return id;
        // Normalized to match entry ids, so the bare default-namespace form ("pig") resolves too.
        String normalized = normalize(id);
        return registryOptions(source).stream()
                .filter(option -> option.id().equals(normalized))
                .findFirst()
                .map(Option::name)
                .orElse(id);
    }

    @Override
    public Component anyLabel(RuleType.Field field) {
        // Plain concatenation: a prefix "mod.config." and a field "entity" give
        // "mod.config.any.entity".
        return Component.translatable(uiKeyPrefix + "any." + field.name());
    }

    @Override
    public @Nullable Component help(RuleType.Field field, String id) {
        // The match-all selector shares one help key across all fields. Other ids have help only
        // for CUSTOM fields.
        if (id.equals("*")) return Component.translatable(uiKeyPrefix + "any.help");
        return field.kind() == RuleType.Kind.CUSTOM ? customHelp(field, id) : null;
    }

    @Override
    public double @Nullable [] attributeRange(String attributeId) {
        // Checked first because attribute() throws on an unparseable or unregistered id.
        if (!isAttribute(attributeId)) return null;
        // A non-ranged attribute gives null, so callers apply no bounds beyond finiteness.
        return attribute(attributeId).value() instanceof RangedAttribute ranged
                ? new double[]{ranged.getMinValue(), ranged.getMaxValue()}
                : null;
    }

    @Override
    public @Nullable Double attributeDefault(@Nullable String context, String attributeId) {
        if (!isAttribute(attributeId)) return null;
        Holder<Attribute> attribute = attribute(attributeId);
        // The entity the rule targets: its supplier carries the real default. Targets without one fall
        // back to the attribute's registry default.
        AttributeSupplier supplier = supplier(context);
        // The supplier is read only when it carries this attribute. Otherwise the registry default
        // is used.
        return supplier != null && supplier.hasAttribute(attribute)
                ? supplier.getBaseValue(attribute)
                : attribute.value().getDefaultValue();
    }

    /**
     * The default attribute supplier of an entity type, or {@code null} when the type has none or the
     * id is not a registered entity type.
     */
    private static @Nullable AttributeSupplier supplier(@Nullable String entityId) {
        // A null context or an unparseable id both end in null.
        Identifier id = entityId == null ? null : Identifier.tryParse(entityId);
        // The containsKey guard means only a registered id reaches getValue.
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return null;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        return DefaultAttributes.hasSupplier(type) ? DefaultAttributes.getSupplier(Objects.requireNonNull(type)) : null;
    }

    private static Holder<Attribute> attribute(String id) {
        // Throws on a malformed or unregistered id. Callers must check isAttribute first.
        return BuiltInRegistries.ATTRIBUTE.get(Identifier.parse(id)).orElseThrow();
    }

    /** Whether {@code id} names a registered attribute. */
    private static boolean isAttribute(String id) {
        Identifier parsed = Identifier.tryParse(id);
        return parsed != null && BuiltInRegistries.ATTRIBUTE.containsKey(parsed);
    }

}
