/*
 * Checks a rule type's line handling: validation with its first-error keys, description text, and
 * splitting and joining of pipe lines. It uses the SPAWN, ATTRIBUTE and DROP fixtures and the DATA
 * extension.
 */
package com.brideren.thedragonlib.client.config;

import static com.brideren.thedragonlib.client.config.Fixtures.ATTRIBUTE;
import static com.brideren.thedragonlib.client.config.Fixtures.CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.DATA_CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.DROP;
import static com.brideren.thedragonlib.client.config.Fixtures.P;
import static com.brideren.thedragonlib.client.config.Fixtures.SPAWN;
import static com.brideren.thedragonlib.client.config.Fixtures.error;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RuleTypeTest {

    @Test
    void pipeLineIsValidatedDescribedSplitAndJoined() {
        String line = "minecraft:zombie|2|4|0.25";
        assertNull(SPAWN.validate(line, CTX));
        assertEquals("2 to 4 Zombie, 25%", SPAWN.describe(line, CTX).getString());
        // split trims spaces around each field and pads to the type's four fields.
        assertArrayEquals(new String[]{"minecraft:zombie", "2", "", ""}, SPAWN.split(" minecraft:zombie | 2|"));
        // join drops trailing empty fields but keeps an empty one in the middle, so a chance after
        // an empty max keeps its place.
        assertEquals("minecraft:zombie|2|4", SPAWN.join(new String[]{"minecraft:zombie", "2", "4", ""}));
        assertEquals("minecraft:zombie|2||0.5", SPAWN.join(new String[]{"minecraft:zombie", "2", "", "0.5"}));
    }

    @Test
    void validateReportsTheFirstProblem() {
        // Trace: two fields are too few and five too many for SPAWN, and an empty entity is
        // missing. SPAWN's entity picker, built with true, takes "*"; ATTRIBUTE's, built with
        // false, rejects it.
        assertEquals(P + "error.fieldCount", error("minecraft:zombie|1"));
        assertEquals(P + "error.fieldCount", error("minecraft:zombie|1|2|0.5|x"));
        assertEquals(P + "error.required", error("|1|2"));
        assertNull(error("*|1|2"));
        assertEquals(P + "error.noWildcard", ATTRIBUTE.validate("*|minecraft:armor|1", CTX));
        // A source that treats "#monsters" as a selector, which ATTRIBUTE rejects like the
        // wildcard.
        RuleListContext selectors = new RuleListContext(P, P, new RegistrySuggestionSource(P) {
            @Override
            public boolean isSelector(RuleType.Field field, String id) {
                return id.equals("#monsters");
            }
        });
        assertEquals(P + "error.noWildcard", ATTRIBUTE.validate("#monsters|minecraft:armor|1", selectors));
        // Bare ids pass; creeper is unknown, and armor stand is an entity but not a spawnable one.
        assertNull(error("zombie|1|2"));
        assertEquals(P + "error.unknownId", error("minecraft:creeper|1|2"));
        assertEquals(P + "error.unknownId", error("minecraft:armor_stand|1|2"));
        // Min and max take integers only, from 1 to 16. The chance must lie within its range, and
        // NaN fails too. Max may equal min but not drop below it.
        assertEquals(P + "error.notNumber", error("minecraft:zombie|1.0|2"));
        assertEquals(P + "error.outOfRange", error("minecraft:zombie|0|2"));
        assertEquals(P + "error.outOfRange", error("minecraft:zombie|1|2|1.5"));
        assertEquals(P + "error.outOfRange", error("minecraft:zombie|1|2|NaN"));
        assertEquals(P + "error.maxBelowMin", error("minecraft:zombie|3|2"));
        assertNull(error("minecraft:zombie|2|2"));
    }

    @Test
    void attributeValuesAreRangedByTheLinesAttribute() {
        // The value's range comes from the line's attribute: max health takes 40 but not 0.5,
        // knockback resistance does not take 2, and luck is rejected as unknown.
        assertNull(ATTRIBUTE.validate("minecraft:zombie|minecraft:max_health|40", CTX));
        assertEquals(P + "error.outOfRange", ATTRIBUTE.validate("minecraft:zombie|minecraft:max_health|0.5", CTX));
        assertEquals(P + "error.outOfRange", ATTRIBUTE.validate("minecraft:zombie|minecraft:knockback_resistance|2", CTX));
        assertEquals(P + "error.unknownId", ATTRIBUTE.validate("minecraft:zombie|minecraft:luck|2", CTX));
    }

    @Test
    void togglesChoicesAndExtensionData() {
        // Toggles ignore case and may be empty, while choices must match exactly; both report
        // other text as unknown ids.
        assertNull(DROP.validate("minecraft:diamond|TRUE|add", CTX));
        assertNull(DROP.validate("minecraft:diamond||add", CTX));
        assertEquals(P + "error.unknownId", DROP.validate("minecraft:diamond|maybe|add", CTX));
        assertEquals(P + "error.unknownId", DROP.validate("minecraft:diamond|true|ADD", CTX));
        // With DATA the id is checked without its data, an empty id counts as missing, and the
        // data itself is checked by the extension.
        assertNull(DROP.validate("minecraft:diamond{x}|true|add", DATA_CTX));
        assertEquals(P + "error.data", DROP.validate("minecraft:diamond{bad}|true|add", DATA_CTX));
        assertEquals(P + "error.required", DROP.validate("{x}|true|add", DATA_CTX));
        assertEquals(P + "error.unknownId", DROP.validate("minecraft:nope{x}|true|add", DATA_CTX));
    }

    @Test
    void describeShowsPercentFallbackOptionalVariantAndButtonLabels() {
        // The chance shows as a percent only when set, so 0.125 shows as 12.5%. A missing delay
        // shows its fallback, a set one adds "(set)", data is left out, and an invalid line
        // describes as null.
        assertEquals("1 to 2 Zombie", SPAWN.describe("minecraft:zombie|1|2", CTX).getString());
        assertEquals("1 to 2 any mob, 12.5%", SPAWN.describe("*|1|2|0.125", CTX).getString());
        assertEquals("Diamond, glow ON, adds, after 5", DROP.describe("minecraft:diamond|true|add", CTX).getString());
        assertEquals("Diamond, glow OFF, replace, after 2 (set)", DROP.describe("minecraft:diamond|false|replace|2", CTX).getString());
        assertEquals("Diamond, glow ON, adds, after 5", DROP.describe("minecraft:diamond{x}|true|add", DATA_CTX).getString());
        assertNull(SPAWN.describe("minecraft:zombie|3|2", CTX));
    }
}
