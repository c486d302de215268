/*
 * Checks parse, which turns a health component into display text, relay text and a colour name,
 * and fromRelay, which rebuilds the same from a received text and colour name.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class DungeonHealthParserTest {

    @Test
    void colourComesFromAnyPartAndGreenWinsOverOrange() {
        // A gold heart followed by green numbers: the green part decides the colour even though
        // gold comes first.
        Component mixed = Component.literal("❤ ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal("120/200").withStyle(ChatFormatting.GREEN));
        assertEquals("green", DungeonHealthParser.parse(mixed).relayColor());
        assertEquals("orange", DungeonHealthParser.parse(Component.literal("50/200").withStyle(ChatFormatting.GOLD)).relayColor());
        // Zero current health is gray even under a green code, and the code is stripped from the
        // relay text.
        assertEquals("gray", DungeonHealthParser.parse(Component.literal("§a0/200")).relayColor());
        assertEquals("0/200", DungeonHealthParser.parse(Component.literal("§a0/200")).relayText());
        // Blank text gives no display value.
        assertNull(DungeonHealthParser.parse(Component.literal("  ")).display());
    }

    @Test
    void relayedTextIsCleanedCappedAndUnknownColoursTurnGray() {
        // The § code is removed and the length capped, and the two-char emoji at the end is
        // dropped whole; "purple" is not an accepted colour name.
        DungeonHealthParser.Health health = DungeonHealthParser.fromRelay("§c" + "9".repeat(31) + "\uD83D\uDC80", "purple");
        assertEquals("9".repeat(31), health.relayText(), "a cut never keeps half a surrogate pair");
        assertEquals("gray", health.relayColor());
        assertEquals("orange", DungeonHealthParser.fromRelay("10/20", "orange").relayColor());
    }
}
