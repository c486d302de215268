/*
 * Checks that a level is read from a bracketed number or an "Lv" tag, past colour codes and a
 * glyph, while a bracketed rank such as [MVP+] yields no level.
 */
package dev.torvatia.ravengardenhanced.client.feature.playerlist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerLevelParserTest {

    @Test
    void readsBracketAndLvTagsButNotRankTags() {
        assertEquals(12, PlayerLevelParser.parse("§7[12] \uE226Bob").level().orElse(-1));
        assertEquals(7, PlayerLevelParser.parse("Carol §eLv 7").level().orElse(-1));
        assertEquals(-1, PlayerLevelParser.parse("§b[MVP+] Alice").level().orElse(-1));
    }
}
