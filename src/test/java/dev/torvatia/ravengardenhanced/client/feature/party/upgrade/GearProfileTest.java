/*
 * Checks betterThan: a higher score wins, equal scores fall to rarity, a tie loses, a zero score
 * is judged by rarity alone, and gear for another slot never wins.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class GearProfileTest {
    /**
     * Boots profile for slot "armor/boots" with the given score and rarity and empty other fields.
     */
    private static GearProfile boots(double score, int rarity) {
        return new GearProfile("", "armor/boots", "Boots", score, rarity, List.of());
    }

    @Test
    void scoreDecidesThenRarityAndOtherKeysNeverWin() {
        assertTrue(boots(5, 0).betterThan(null), "missing gear is beaten by anything");
        assertTrue(boots(10, 0).betterThan(boots(5, 2)));
        assertFalse(boots(5, 2).betterThan(boots(10, 0)));
        // 5.00001 and 5 count as equal scores, so rarity 1 beats rarity 0.
        assertTrue(boots(5.00001, 1).betterThan(boots(5, 0)), "equal scores fall to rarity");
        assertFalse(boots(5, 1).betterThan(boots(5, 1)), "a tie is not better");
        // Score 0 is unscored, so rarity 2 beats rarity 1 despite the other item's score of 9.
        assertTrue(boots(0, 2).betterThan(boots(9, 1)), "an unscored item is judged by rarity");
        // A helmet never beats boots, even with score 99 and rarity 2.
        assertFalse(new GearProfile("", "armor/helmet", "Helm", 99, 2, List.of()).betterThan(boots(1, 0)));
    }
}
