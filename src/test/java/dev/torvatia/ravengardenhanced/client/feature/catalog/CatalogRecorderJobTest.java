/*
 * Two scripted game sessions run against one TestRelay. start writes the relay's settings into a
 * game directory, connects, gives the Ravengard Menu star and opens CHEST. answerConsent finds a
 * consent button's drawn position in a frame and clicks it. settle appends a numbered chat marker
 * and waits for the game to echo it, so each assertion sees the effect of every line sent before
 * it. The agreeing session must record the dagger once, and the refusing one must send nothing and
 * store its refusal in its config file.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.torvatia.ravengardenhanced.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.relay.TestRelay;

/** Item recording: consent asked over the chest, then each Ravengard item recorded once, nothing without consent. */
class CatalogRecorderJobTest {
    /**
     * Slot 0 holds a sword with a Ravengard model path, stars in its name and a multiplied damage
     * line; slot 1 is a plain apple without a model, and the test expects only the dagger in the
     * catalog.
     */
    private static final String CHEST = "open chest 3\n"
            + "put 0 {\"item\":\"minecraft:iron_sword\",\"name\":\"Iron Dagger ★★\","
            + "\"model\":\"hypixel_ravengard:item/weapons/dagger/iron_dagger\",\"lore\":[\"+15 Damage [1.5x]\"]}\n"
            + "put 1 {\"item\":\"minecraft:apple\"}\n";

    @Test
    void agreedItemsAreRecordedOnceAndNothingAfterDisagree(@TempDir Path dir) throws Exception {
        try (TestRelay relay = new TestRelay(dir)) {
            Path game = dir.resolve("agree");
            try (GameSession alice = start(relay, game)) {
                answerConsent(alice, "Agree");
                // Step 1 waits, then closes the chest before its marker, so the catalog is read
                // only after the game has handled both.
                settle(alice, "wait 1500\nclose\nwait 500", 1);
                JsonArray items = relay.catalog();
                assertEquals(1, items.size(), items.toString());
                JsonObject dagger = items.get(0).getAsJsonObject();
                assertEquals("Iron Dagger", dagger.get("name").getAsString());
                // The expected pair matches the weapons/dagger segments of the model path,
                // upper-cased.
                assertEquals("WEAPONS/DAGGER", dagger.get("category").getAsString() + "/" + dagger.get("subcategory").getAsString());
                // +15 divided by the 1.5x tag gives +10, the same rule CatalogTextNormalizerTest
                // checks directly.
                assertTrue(dagger.get("components").toString().contains("+10 Damage"), dagger.toString());

                // A relay that stores nothing yet: a second look at the same chest must not send it again.
                relay.restart();
                // CHEST is opened again in the same session, and marker 2 keeps this step's wait
                // apart from step 1's marker.
                settle(alice, CHEST + "wait 1500", 2);
                assertEquals(0, relay.catalog().size());
            }

            // A separate game directory gives bob his own settings and config file.
            Path other = dir.resolve("disagree");
            try (GameSession bob = start(relay, other)) {
                answerConsent(bob, "Disagree");
                settle(bob, "wait 1500", 1);
                assertEquals(0, relay.catalog().size());
            }
            // Read after bob's session is closed: the refusal is kept in his config as "rejected".
            assertTrue(Files.readString(other.resolve("config/ravengardenhanced.json")).contains("rejected"));
        }
    }

    /**
     * Settings are written before the game starts; the script ends with a frame so answerConsent
     * can find the consent screen in the output.
     */
    private static GameSession start(TestRelay relay, Path game) throws Exception {
        GameSession.writeSettings(game, relay.settings());
        return GameSession.start(game.getFileName().toString(), game, relay.jvmArgs()).send("connect mc.hypixel.net\n"
                + "give 8 {\"item\":\"minecraft:nether_star\",\"name\":\"Ravengard Menu\"}\ntick 1\n" + CHEST + "tick 1\nframe");
    }

    /** The consent screen is drawn over the chest; clicks its button. */
    private static void answerConsent(GameSession game, String button) throws Exception {
        // Waits up to 20 s for a frame that lists the "Disagree" button with its position, which
        // proves the consent screen is drawn.
        String frame = game.await("\"Disagree\" @", 20_000);
        assertTrue(frame.contains("\"Item Directory privacy consent\""), frame);
        // Frame entries read as "label" @x,y; the two groups capture the chosen button's x and y.
        Matcher at = Pattern.compile("\"" + button + "\" @(\\d+),(\\d+)").matcher(frame);
        assertTrue(at.find(), frame);
        // Clicks 2 pixels inside the reported corner, e.g. "Agree" @100,200 becomes a click and
        // release at 102 200+2 = 102 202.
        String point = (Integer.parseInt(at.group(1)) + 2) + " " + (Integer.parseInt(at.group(2)) + 2);
        game.send("click " + point + "\nrelease " + point);
    }

    /** Runs the lines, then waits until the game has done them. */
    private static void settle(GameSession game, String lines, int step) throws Exception {
        // The numbered "/done" command lets each settle wait for its own marker instead of
        // matching an earlier one.
        game.send(lines + "\nsay /done" + step);
        // Outgoing chat is logged as "[send] ..."; the assertion fails if the 20 s await ends
        // without the marker.
        assertTrue(game.await("[send] /done" + step, 20_000).contains("[send] /done" + step));
    }
}
