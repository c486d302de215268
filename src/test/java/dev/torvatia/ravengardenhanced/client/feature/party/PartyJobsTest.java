/*
 * Scripted game sessions whose logged output is split up to check chat and the drawn HUD. The
 * welcome test connects to another server first, then twice to Hypixel addresses, one written with
 * a trailing dot. It then starts a fresh session in the same directory to show that the first join
 * is remembered. The HUD test posts "-- name --" chat lines between frames, and splitting on them
 * puts each frame in its own piece: before the Ravengard menu item, then lobby, kick, transfer,
 * dungeon and disband.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvatia.ravengardenhanced.GameSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Through the start command: the welcome, session markers, the roster from chat and nameplates,
 * and the party HUD.
 */
class PartyJobsTest {
    @TempDir
    Path gameDir;

    @Test
    void welcomeShowsOnTheFirstHypixelJoinOnly() throws Exception {
        String output = GameSession.run("Alice", gameDir, """
                connect play.example.net
                tick 2
                connect mc.hypixel.net
                tick 2
                disconnect
                tick 1
                connect hypixel.net.
                tick 2
                """);
        // Only the output from the first Hypixel connect onward must hold the /re hint.
        String afterHypixel = output.substring(output.indexOf("connected to mc.hypixel.net"));
        assertTrue(afterHypixel.contains("[chat] To configure the mod, use /re."), output);
        // With limit -1 the split keeps trailing empty pieces, so pieces minus one counts every
        // occurrence: one welcome across both Hypixel connects, including "hypixel.net.".
        assertEquals(1, output.split("Thank you for installing", -1).length - 1, output);
        // A new session in the same game directory gets no welcome.
        assertFalse(GameSession.run("Alice", gameDir, "connect mc.hypixel.net\ntick 2").contains("Thank you"));
    }

    @Test
    void chatAndNameplatesDriveTheHudRows() throws Exception {
        String output = GameSession.run("Alice", gameDir, """
                connect mc.hypixel.net
                tick 1
                chat §b[MVP+] Bob §ejoined the party.
                player Bob "§7[12] \\uE226Bob" "§a160/160" 2 64 0
                wait 300
                frame
                chat -- lobby --
                give 8 {"item":"minecraft:nether_star","name":"Ravengard Menu"}
                chat §9Party §8> §b[MVP+] Carol§f: meet me: spawn
                wait 300
                frame
                chat -- kick --
                chat Bob was kicked from the party by Alice
                chat Party Leader: [MVP+] Dave ●
                chat Party Members: Alice ● Erin ●
                chat §9§m---------------------------
                tick 1
                frame
                chat -- transfer --
                chat The party was transferred to Erin by Dave
                chat Dave has left the party.
                tick 1
                frame
                chat -- dungeon --
                give 8 {"item":"minecraft:compass","name":"Middle Compass"}
                player Erin "[31] Erin" "§6120/200" 3 64 0
                wait 300
                chat Erin was defeated by a Skeleton!
                tick 1
                frame
                chat -- disband --
                chat The party was disbanded because all invites expired and the party was empty.
                tick 1
                frame
                """);
        String[] steps = output.split("\\[chat] -- ");
        // '"Party" @' is the HUD title's frame entry; before the menu item arrives there is no
        // Ravengard session and no HUD.
        assertFalse(steps[0].contains("\"Party\" @"), "no HUD outside a Ravengard session");
        // Alice is marked leader with *, Bob keeps his nameplate glyph and gets level 12 from it,
        // Carol is added from party chat, and "me" from the message text is not taken as a name.
        assertTrue(steps[1].contains("\"Alice *\"") && steps[1].contains("\"\uE226Bob\"")
                && steps[1].contains("\"Lv 12\"") && steps[1].contains("\"Carol\"")
                && !steps[1].contains("\"me\""), steps[1]);
        assertFalse(steps[1].contains("160/160"), "no health line in the lobby");
        // The kick removes Bob, and the roster block that follows makes Dave leader.
        assertFalse(steps[2].contains("Bob\""), steps[2]);
        assertTrue(steps[2].contains("\"Dave *\"") && steps[2].contains("\"Erin\""), steps[2]);
        // The transfer moves the * to Erin, and Dave's leaving removes his row.
        assertTrue(steps[3].contains("\"Erin *\"") && !steps[3].contains("\"Dave\""), steps[3]);
        // The Middle Compass in slot 8 marks a dungeon: Erin's level 31 comes from her nameplate,
        // and her defeat line shows "Dead".
        assertTrue(steps[4].contains("\"Lv 31\"") && steps[4].contains("\"Dead\"")
                && steps[4].contains("\"Health unavailable\""), steps[4]);
        // The disband removes the HUD entirely.
        assertFalse(steps[5].contains("\"Party\" @"), steps[5]);
    }
}
