/*
 * One scripted session equips the player with an old sword and three armour pieces, leaving the
 * leggings slot empty, then opens a chest of candidates. SWORD and HELM are JSON prefixes that the
 * script completes with a model name and the rest of the item through %1$s and %2$s. The first
 * frame, taken with the mouse over slot 0, must show the upgrade rows, the crowns ledger and a
 * "Better than equipped" label. The second frame, taken after one scroll step over the row list,
 * must have lost the first row and gained a knight-only one. A screenshot taken between the two
 * frames is then checked pixel by pixel for marker and border colours.
 */
package dev.torvatia.ravengardenhanced.client.feature.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvatia.ravengardenhanced.GameSession;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContainerOverlaysJobTest {
    private static final String SWORD = "{\"item\":\"minecraft:iron_sword\",\"model\":\"hypixel_ravengard:item/weapons/sword/";
    private static final String HELM = "{\"item\":\"minecraft:iron_helmet\",\"model\":\"hypixel_ravengard:item/armor/helmet/";

    @TempDir
    Path gameDir;

    @Test
    void chestShowsHighlightsMarkersUpgradeRowsAndTheLedger() throws Exception {
        // Consent is already refused, so the catalog consent screen is not drawn over the chest.
        GameSession.writeSettings(gameDir, "{\"catalog_consent\":\"rejected\"}");
        Path shot = gameDir.resolve("chest.png");
        String output = GameSession.run("Tester", gameDir, """
                connect mc.hypixel.net
                give 8 {"item":"minecraft:nether_star","name":"Ravengard Menu"}
                player Tester "\\uE226 Tester [12]" - 0 64 0
                wait 1200
                give 0 %1$sold","name":"Old Blade","lore":["UNCOMMON WEAPON","+20 Damage"]}
                give 39 %2$sold","name":"Old Helm","lore":["COMMON ARMOR","+10 Defense"]}
                give 38 {"item":"minecraft:iron_chestplate","name":"Old Plate","model":"hypixel_ravengard:item/armor/chestplate/old","lore":["RARE ARMOR","+20 Defense"]}
                give 36 {"item":"minecraft:iron_boots","name":"Old Boots","model":"hypixel_ravengard:item/armor/boots/old","lore":["COMMON ARMOR","+8 Defense"]}
                open chest 3
                put 0 %1$skeen","name":"Keen Blade","lore":["RARE WEAPON","+30 Damage","Crowns 40"]}
                put 1 %2$sdented","name":"Dented Helm","lore":["COMMON ARMOR","+5 Defense","Crowns 5"]}
                put 2 %2$sbright","name":"Bright Helm","lore":["UNCOMMON ARMOR","+15 Defense"]}
                put 3 {"item":"minecraft:iron_chestplate","name":"Warden Plate","model":"hypixel_ravengard:item/armor/chestplate/warden","lore":["RARE ARMOR","+26 Defense","\\uE210 Knight"]}
                put 4 {"item":"minecraft:iron_boots","name":"Swift Boots","model":"hypixel_ravengard:item/armor/boots/swift","lore":["COMMON ARMOR","+12 Defense","Crowns 12"]}
                put 5 {"item":"minecraft:iron_leggings","name":"Iron Greaves","model":"hypixel_ravengard:item/armor/leggings/iron","lore":["COMMON ARMOR","+9 Defense"]}
                put 6 %2$stwin","name":"Twin Helm","lore":["COMMON ARMOR","+10 Defense"]}
                put 7 {"item":"minecraft:diamond_sword","name":"Plain Sword","lore":["RARE WEAPON","+99 Damage"]}
                put 8 %1$sfang","name":"Shadow Fang","lore":["RARE WEAPON","+50 Damage","\\uE200 Assassin"]}
                put 9 {"item":"minecraft:potion","count":3,"name":"Health Potion","lore":["Crowns 9"]}
                mouse 240 120
                frame
                shot %3$s
                mouse 500 300
                scroll -1
                frame
                """.formatted(SWORD, HELM, shot));

        // The last "Chest" frame is the one drawn after scrolling; everything before it belongs to
        // the first frame and the screenshot.
        int scrolled = output.lastIndexOf("[frame] \"Chest\"");
        String first = output.substring(0, scrolled);
        String second = output.substring(scrolled);
        // Keen Blade's +30 beats Old Blade's +20, and any leggings beat the empty slot. Crowns 27
        // is 3 potions × 9, and the total is 40 + 5 + 12 + 27 = 84.
        for (String text : new String[]{"Available Upgrades", "Weapon • Keen Blade", "Leggings • Iron Greaves",
                "Keen Blade", "Crowns 40", "Health Potion", "Crowns 27", "Total: 84 crowns", "Better than equipped"}) {
            assertTrue(first.contains("\"" + text + "\""), text + " in\n" + output);
        }
        // The tie, the plain item and the assassin's sword get no row, also further down the list.
        for (String name : new String[]{"Twin Helm", "Plain Sword", "Shadow Fang"}) {
            // This searches the whole output: Twin Helm's +10 equals Old Helm's +10, Plain Sword
            // has no Ravengard model, and Shadow Fang carries an assassin line.
            assertFalse(output.contains(name), name);
        }
        // Scrolling moved the top row out of view.
        assertFalse(second.contains("Weapon • Keen Blade"), second);
        // A knight's plate: the player is a knight by the glyph on the own nameplate.
        assertTrue(second.contains("Chestplate • Warden"), second);

        // The shot is twice the GUI size; the chest's slot 0 sits at 240,114 on the 640x360 GUI.
        BufferedImage image = ImageIO.read(shot.toFile());
        // 252,117 is 12 right and 3 below slot 0's corner, doubled for the screenshot.
        assertEquals(0xFF55D16E, image.getRGB(2 * 252, 2 * 117), "up marker on the better sword");
        // Slot 1 starts at 240 + 18 = 258, so 270 is the same marker spot; Dented Helm's +5 is
        // below Old Helm's +10.
        assertEquals(0xFFE0524A, image.getRGB(2 * 270, 2 * 115), "down marker on the worse helm");
        // Slot 6 starts at 240 + 6 × 18 = 348, so 360 is the marker spot on Twin Helm.
        int tie = image.getRGB(2 * 360, 2 * 117);
        assertTrue(tie != 0xFF55D16E && tie != 0xFFE0524A, "no marker on the tie");
        // Slot 7 starts at 240 + 7 × 18 = 366; x 365 is the column just left of it, where the rare
        // colour must be drawn.
        assertEquals(0xFF3B82F6, image.getRGB(2 * 365, 2 * 122), "rare border on the plain sword");
    }
}
