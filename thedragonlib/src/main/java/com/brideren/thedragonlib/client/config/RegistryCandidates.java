/*
 * Builds id-sorted picker candidate lists from Minecraft registries and answers id lookups against
 * them. `of` sends ENCHANTMENT and BIOME to builders that read the loaded world's registries on
 * every call; with no world loaded, they fall back to lists reflected from the vanilla constant
 * classes, built once and kept in static fields. Every other source is built once through collect
 * and kept in STATIC_CACHE. isKnown and displayName either reuse these lists or query the built-in
 * registries directly.
 */
package com.brideren.thedragonlib.client.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biomes;

/**
 * Registry-backed candidate lists for in-game pickers, plus a registry-presence
 * check for ids.
 */
public final class RegistryCandidates {

    /**
     * The registries candidates can be drawn from.
     */
    public enum Source {
        /**
         * SPAWNABLE_ENTITY is ENTITY without the MISC mob category; both only list entity types
         * that have default attributes.
         */
        ENTITY, SPAWNABLE_ENTITY, ITEM, BLOCK, ATTRIBUTE, ENCHANTMENT, BIOME
    }

    /**
     * Filled lazily and never cleared, so each list reflects the registries as they were at its
     * first request.
     */
    private static final Map<Source, List<EntryPickerScreen.Candidate>> STATIC_CACHE = new EnumMap<>(Source.class);

    /**
     * Used only while no world is loaded; world-backed lists are rebuilt on each call and not
     * stored here.
     */
    private static List<EntryPickerScreen.Candidate> vanillaBiomes;
    private static List<EntryPickerScreen.Candidate> vanillaEnchantments;

    private RegistryCandidates() {
    }

    /**
     * The full candidate list of a source, sorted by id. Enchantments and biomes
     * come from the current world's registries and fall back to the vanilla
     * constants (cached) when no world is loaded; the other sources are cached.
     */
    public static List<EntryPickerScreen.Candidate> of(Source source) {
        return switch (source) {
            case ENCHANTMENT -> enchantmentCandidates();
            case BIOME -> biomeCandidates();
            default -> STATIC_CACHE.computeIfAbsent(source, RegistryCandidates::collect);
        };
    }

    /**
     * Whether an id is known for the source. Enchantments and biomes always pass.
     */
    public static boolean isKnown(Source source, String id) {
        // Unparsable ids fail for every source, ENCHANTMENT and BIOME included.
        Identifier parsed = Identifier.tryParse(id);
        if (parsed == null) {
            return false;
        }
        return switch (source) {
            // Entities are checked against the candidate list rather than the registry, so a
            // registered type without default attributes (or of category MISC, for
            // SPAWNABLE_ENTITY) is not known. Comparing parsed.toString() lets an id without a
            // namespace, such as "zombie", match "minecraft:zombie".
            case ENTITY, SPAWNABLE_ENTITY -> of(source).stream().anyMatch(c -> c.id().equals(parsed.toString()));
            case ITEM -> BuiltInRegistries.ITEM.containsKey(parsed);
            case BLOCK -> BuiltInRegistries.BLOCK.containsKey(parsed);
            case ATTRIBUTE -> BuiltInRegistries.ATTRIBUTE.containsKey(parsed);
            case ENCHANTMENT, BIOME -> true;
        };
    }

    /**
     * The display name of a known value, or a literal of the id when the source
     * has no candidate for it.
     */
    public static Component displayName(Source source, String id) {
        // Linear scan with the id compared exactly as given, so an id without a namespace finds no
        // candidate and falls back to the literal id.
        return of(source).stream()
                .filter(c -> c.id().equals(id))
                .findFirst()
                .<Component>map(EntryPickerScreen.Candidate::name)
                .orElseGet(() -> Component.literal(id));
    }

    private static List<EntryPickerScreen.Candidate> collect(Source source) {
        return switch (source) {
            case ENTITY -> entityCandidates(false);
            case SPAWNABLE_ENTITY -> entityCandidates(true);
            case ITEM -> itemCandidates();
            case BLOCK -> blockCandidates();
            case ATTRIBUTE -> attributeCandidates();
            // Never reached through `of`, which routes these two sources to their own builders.
            case ENCHANTMENT, BIOME -> throw new IllegalStateException("handled separately");
        };
    }

    private static List<EntryPickerScreen.Candidate> entityCandidates(boolean spawnableOnly) {
        // Keeps only entity types with registered default attributes; entity rows carry no icon.
        return sorted(BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(DefaultAttributes::hasSupplier)
                .filter(type -> !spawnableOnly || type.getCategory() != MobCategory.MISC)
                .map(type -> new EntryPickerScreen.Candidate(
                        BuiltInRegistries.ENTITY_TYPE.getKey(type).toString(),
                        ItemStack.EMPTY, type.getDescription(), type)));
    }

    private static List<EntryPickerScreen.Candidate> itemCandidates() {
        // Air is left out, since it has no useful row.
        return sorted(BuiltInRegistries.ITEM.stream()
                .filter(item -> item != Items.AIR)
                .map(item -> new EntryPickerScreen.Candidate(
                        BuiltInRegistries.ITEM.getKey(item).toString(),
                        icon(item), Component.translatable(item.getDescriptionId()), item)));
    }

    private static List<EntryPickerScreen.Candidate> blockCandidates() {
        // Blocks whose default state is air are dropped. The icon comes from the block's item; a
        // block without its own item yields an empty stack, which rows skip drawing.
        return sorted(BuiltInRegistries.BLOCK.stream()
                .filter(block -> !block.defaultBlockState().isAir())
                .map(block -> new EntryPickerScreen.Candidate(
                        BuiltInRegistries.BLOCK.getKey(block).toString(),
                        icon(block.asItem()), block.getName(), block)));
    }

    private static List<EntryPickerScreen.Candidate> attributeCandidates() {
        return sorted(BuiltInRegistries.ATTRIBUTE.stream()
                .map(attribute -> new EntryPickerScreen.Candidate(
                        BuiltInRegistries.ATTRIBUTE.getKey(attribute).toString(),
                        ItemStack.EMPTY, Component.translatable(attribute.getDescriptionId()), attribute)));
    }

    private static List<EntryPickerScreen.Candidate> biomeCandidates() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            ItemStack icon = icon(Items.GRASS_BLOCK);
            // Includes every biome in the loaded world's registry, not only vanilla ones.
            return sorted(level.registryAccess().lookupOrThrow(Registries.BIOME).listElementIds()
                    .map(key -> biomeCandidate(key.identifier(), icon)));
        }
        if (vanillaBiomes == null) {
            vanillaBiomes = reflectConstants(Biomes.class, icon(Items.GRASS_BLOCK), RegistryCandidates::biomeCandidate);
        }
        return vanillaBiomes;
    }

    private static EntryPickerScreen.Candidate biomeCandidate(Identifier id, ItemStack icon) {
        // Translation key built from the id, e.g. "minecraft:plains" becomes
        // "biome.minecraft.plains"; the Identifier is stored as the entry.
        return new EntryPickerScreen.Candidate(id.toString(), icon,
                Component.translatable("biome." + id.getNamespace() + "." + id.getPath()), id);
    }

    private static List<EntryPickerScreen.Candidate> enchantmentCandidates() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            ItemStack icon = icon(Items.ENCHANTED_BOOK);
            // Names come from each enchantment's own description, and the Enchantment value is the
            // entry.
            return sorted(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements()
                    .map(holder -> new EntryPickerScreen.Candidate(
                            holder.key().identifier().toString(), icon, holder.value().description(), holder.value())));
        }
        if (vanillaEnchantments == null) {
            vanillaEnchantments = reflectConstants(Enchantments.class, icon(Items.ENCHANTED_BOOK), RegistryCandidates::enchantmentCandidate);
        }
        return vanillaEnchantments;
    }

    private static EntryPickerScreen.Candidate enchantmentCandidate(Identifier id, ItemStack icon) {
        // Example: "minecraft:sharpness" becomes "enchantment.minecraft.sharpness".
        return new EntryPickerScreen.Candidate(id.toString(), icon,
                Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath()), id);
    }

    /**
     * The public static {@link ResourceKey} constants of a class, as candidates.
     */
    private static List<EntryPickerScreen.Candidate> reflectConstants(Class<?> constantsClass, ItemStack icon,
            BiFunction<Identifier, ItemStack, EntryPickerScreen.Candidate> factory) {
        List<EntryPickerScreen.Candidate> found = new ArrayList<>();
        // getFields only yields public fields. Those kept must be static and declared exactly as
        // ResourceKey; a field that cannot be read is skipped.
        for (Field field : constantsClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != ResourceKey.class) {
                continue;
            }
            try {
                found.add(factory.apply(((ResourceKey<?>) field.get(null)).identifier(), icon));
            } catch (IllegalAccessException ignored) {
            }
        }
        return sorted(found.stream());
    }

    private static ItemStack icon(Item item) {
        // Returns EMPTY while the item's holder has no bound components, so the icon is left out
        // instead of building a stack; rows then draw no icon.
        return item.builtInRegistryHolder().areComponentsBound() ? new ItemStack(item) : ItemStack.EMPTY;
    }

    private static List<EntryPickerScreen.Candidate> sorted(Stream<EntryPickerScreen.Candidate> candidates) {
        // Sorted by the full id string, so the namespace decides first, e.g. "minecraft:pig" comes
        // before "minecraft:zombie".
        return candidates.sorted(Comparator.comparing(EntryPickerScreen.Candidate::id)).toList();
    }

}
