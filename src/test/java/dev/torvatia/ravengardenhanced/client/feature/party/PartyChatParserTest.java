/*
 * Feeds chat lines to a PartyChatParser. A capture begun with beginCapture collects leader,
 * moderator and member lines. It returns a PartyRoster at the struck-through separator, or from
 * finishIfExpired once enough time has passed without one. Outside a capture, accept returns null.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class PartyChatParserTest {

    @Test
    void partyListBlockEndsAtTheSeparatorWithTheLeaderFirst() {
        PartyChatParser parser = new PartyChatParser();
        assertNull(parser.accept("§9Party Leader: §b[MVP+] Alice §a●"), "outside a capture");

        parser.beginCapture();
        assertNull(parser.accept("§9Party Leader: §b[MVP+] Alice §a●"));
        assertNull(parser.accept("Party Moderators: [VIP] Dave ●"));
        assertNull(parser.accept("Party Members: §a[VIP] Bob §a● §7Carol §c●"));
        // The separator ends the capture; names lose rank tags, colour codes and status dots.
        PartyRoster roster = parser.accept("§9§m-----------------------------------------------------");

        assertEquals("Alice", roster.leader());
        // The leader comes first, then moderators, then members, each in line order.
        assertEquals(List.of("Alice", "Dave", "Bob", "Carol"), roster.members());
        assertNull(parser.accept("Party Members: Eve ●"), "the capture is over");
    }

    @Test
    void quietCaptureFinishesOnTheTick() throws InterruptedException {
        PartyChatParser parser = new PartyChatParser();
        parser.beginCapture();
        parser.accept("Party Leader: Alice ●");
        parser.accept("Party Members: Bob ●");
        // Called straight after the lines, the capture has not expired yet.
        assertNull(parser.finishIfExpired());
        // 800 ms is long enough for the capture to count as expired.
        Thread.sleep(800);
        assertEquals(List.of("Alice", "Bob"), parser.finishIfExpired().members());
        // A roster is handed out once; the capture ends with it.
        assertNull(parser.finishIfExpired());
    }
}
