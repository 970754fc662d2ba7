/*
 * Checks how registry-backed suggestions answer the rule fields: which ids they offer and know,
 * what names they show, and the ranges and defaults of attributes. Without a world, biomes and
 * enchantments come from the built-in data. The last test loads a client level with its own
 * registries, and the answers switch to them, so the level is cleared after each test.
 */
package com.brideren.thedragonlib.client.config;

import static com.brideren.thedragonlib.client.config.Fixtures.ATTRIBUTE;
import static com.brideren.thedragonlib.client.config.Fixtures.CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.MC;
import static com.brideren.thedragonlib.client.config.Fixtures.SPAWN;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.brideren.thedragonlib.client.config.RegistryCandidates.Source;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;

class RegistrySourcesTest {
    /**
     * The registry source shared through CTX; every test asks it directly.
     */
    private static final RuleSuggestionSource SOURCE = CTX.suggestions();
    /**
     * A biome picker field built only for these checks.
     */
    private static final RuleType.Field BIOME = RuleType.picker("biome", RuleType.Kind.BIOME, false);

    @AfterEach
    void leaveTheWorld() {
        // MC is shared by every test class, so the loaded level must not outlive the test that
        // sets it.
        MC.level = null;
    }

    private static List<String> ids(List<RuleSuggestionSource.Option> options) {
        return options.stream().map(RuleSuggestionSource.Option::id).toList();
    }

    @Test
    void optionsKnownIdsAndNamesComeFromTheRegistries() {
        // SPAWN's first field picks spawnable entities and ATTRIBUTE's picks any entity, so only
        // the second list includes Armor Stand. The array holds the line's other field values, one
        // slot per field, all empty here.
        RuleType.Field spawnable = SPAWN.fields().getFirst();
        RuleType.Field entity = ATTRIBUTE.fields().getFirst();
        assertEquals(List.of("minecraft:pig", "minecraft:zombie"), ids(SOURCE.options(spawnable, new String[4])));
        assertEquals(List.of("minecraft:armor_stand", "minecraft:pig", "minecraft:zombie"), ids(SOURCE.options(entity, new String[3])));
        // A bare path counts as a minecraft id, case matters, and an item id is not an entity.
        assertTrue(RegistryCandidates.isKnown(Source.ENTITY, "zombie"));
        assertFalse(RegistryCandidates.isKnown(Source.ENTITY, "minecraft:item"));
        assertFalse(RegistryCandidates.isKnown(Source.ENTITY, "Zombie"));
        // Air is a known item id but is offered as a candidate for neither items nor blocks.
        assertTrue(RegistryCandidates.isKnown(Source.ITEM, "minecraft:air"));
        assertFalse(RegistryCandidates.of(Source.ITEM).stream().anyMatch(c -> c.id().equals("minecraft:air")));
        assertFalse(RegistryCandidates.of(Source.BLOCK).stream().anyMatch(c -> c.id().equals("minecraft:air")));
        assertFalse(RegistryCandidates.of(Source.BLOCK).getFirst().icon().isEmpty());
        // A leading # names a tag; an unknown or capitalised tag is not known.
        assertTrue(SOURCE.isKnown(BIOME, "#minecraft:is_forest", new String[1]));
        assertFalse(SOURCE.isKnown(BIOME, "#Forest", new String[1]));
        // The source gives a bare id its entity name and gives "*" the wildcard text, while
        // RegistryCandidates.displayName returns the bare id unchanged.
        assertEquals("Zombie", SOURCE.displayName(spawnable, "zombie"));
        assertEquals("any mob", SOURCE.displayName(spawnable, "*"));
        assertEquals("zombie", RegistryCandidates.displayName(Source.ENTITY, "zombie").getString());
        assertEquals("Max Health", SOURCE.displayName(ATTRIBUTE.fields().get(1), "minecraft:max_health"));
    }

    @Test
    void attributeRangeAndDefaultFollowTheEntity() {
        // Max health ranges from 1 to 1024; luck has no range, so the result is null.
        assertArrayEquals(new double[]{1, 1024}, SOURCE.attributeRange("minecraft:max_health"));
        assertNull(SOURCE.attributeRange("minecraft:luck"));
        // Defaults follow the entity: zombie armor is 2.0, minecraft:item armor is 0.0, and luck
        // on a zombie gives null.
        assertEquals(2.0, SOURCE.attributeDefault("minecraft:zombie", "minecraft:armor"));
        assertEquals(0.0, SOURCE.attributeDefault("minecraft:item", "minecraft:armor"));
        assertNull(SOURCE.attributeDefault("minecraft:zombie", "minecraft:luck"));
        RuleType.Field attribute = ATTRIBUTE.fields().get(1);
        // Attribute options depend on slot 0 of the values: with a pig, attack damage is left out;
        // with minecraft:item, it is offered.
        assertFalse(ids(SOURCE.options(attribute, new String[]{"minecraft:pig", "", ""})).contains("minecraft:attack_damage"));
        assertTrue(ids(SOURCE.options(attribute, new String[]{"minecraft:item", "", ""})).contains("minecraft:attack_damage"));
    }

    @Test
    void biomesAndEnchantmentsComeFromTheWorldWhenOneIsLoaded() {
        // With no level loaded, plains comes from the built-in biomes and Sharpness from the
        // built-in enchantments.
        assertTrue(ids(SOURCE.options(BIOME, new String[1])).contains("minecraft:plains"));
        assertEquals("Sharpness", RegistryCandidates.displayName(Source.ENCHANTMENT, "minecraft:sharpness").getString());

        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        biomes.register(Identifier.fromNamespaceAndPath("tdltest", "glade"), new Biome());
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        enchantments.register(Identifier.fromNamespaceAndPath("tdltest", "glow"), new Enchantment(Component.literal("Glow")));
        // A world whose registry access holds only the glade biome and the glow enchantment.
        MC.level = new ClientLevel(new RegistryAccess.ImmutableRegistryAccess(List.of(biomes, enchantments)));

        // Now options list only the world's biome, names come from its enchantments, and any
        // tdltest biome id counts as known.
        assertEquals(List.of("tdltest:glade"), ids(SOURCE.options(BIOME, new String[1])));
        assertEquals("Glow", RegistryCandidates.displayName(Source.ENCHANTMENT, "tdltest:glow").getString());
        assertTrue(RegistryCandidates.isKnown(Source.BIOME, "tdltest:anything"));
    }
}
