/*
 * Covers parsing clipboard text into rule lines and converting a line of one type to another.
 */
package com.brideren.thedragonlib.client.config;

import static com.brideren.thedragonlib.client.config.Fixtures.ATTRIBUTE;
import static com.brideren.thedragonlib.client.config.Fixtures.CTX;
import static com.brideren.thedragonlib.client.config.Fixtures.SPAWN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class RuleClipboardTest {

    @Test
    void parseTakesTheFirstHeaderOfTheNamespaceAndBareLines() {
        // Trace: the other namespace's header is skipped, and tdltest:attribute is the first
        // match, so it wins over the later tdltest:spawn. The note and blank line are dropped, and
        // the trailing comma and carriage return are cut.
        RuleClipboard.Parsed parsed = RuleClipboard.parse(CTX,
                "# other:spawn\n# tdltest:attribute\n# tdltest:spawn\n# a note\n\nminecraft:zombie|1|2,\r\nminecraft:pig|1|1");
        assertEquals("attribute", parsed.sourceKey());
        assertEquals(List.of("minecraft:zombie|1|2", "minecraft:pig|1|1"), parsed.lines());
    }

    @Test
    void parseTakesTheQuotedEntriesOfTomlLines() {
        // Entries may use double or single quotes, and escapes are decoded only inside double
        // quotes. The blank entry is dropped, and with no header the source key is null.
        RuleClipboard.Parsed parsed = RuleClipboard.parse(CTX,
                "spawns = [\n  \"a|1|2\", 'b\\|1',\n  \"say \\\"hi\\\" \\\\ there\", \"  \"\n]");
        assertNull(parsed.sourceKey());
        assertEquals(List.of("a|1|2", "b\\|1", "say \"hi\" \\ there"), parsed.lines());
    }

    @Test
    void convertCarriesPickerFieldsByNameAndFillsTheRestFromDefaults() {
        // Without conversions only the entity picker carries over by name, and min and max stay
        // empty; with CONVERSIONS they become 1.
        RuleConversions none = key -> null;
        assertEquals("minecraft:zombie||", RuleClipboard.convert("minecraft:zombie|minecraft:armor|4", ATTRIBUTE, SPAWN, none));
        assertEquals("minecraft:zombie|1|1", RuleClipboard.convert("minecraft:zombie|minecraft:armor|4", ATTRIBUTE, SPAWN, Fixtures.CONVERSIONS));
    }
}
