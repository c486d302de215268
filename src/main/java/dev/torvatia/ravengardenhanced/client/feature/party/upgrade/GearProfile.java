/*
 * Describes one scored gear item, ranks it against another item with the same gear key by score
 * and then rarity, and converts it into the relay item.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import java.util.List;

record GearProfile(
        String fingerprint,
        String gearKey,
        String itemName,
        double score,
        int rarity,
        List<String> allowedClasses
) {
    boolean betterThan(GearProfile other) {
        if (other == null) {
            return true;
        }
        if (!gearKey.equals(other.gearKey)) {
            return false;
        }
        // Scores only decide when both are positive and differ by more than 0.0001. For example,
        // 12.0 against 12.00005 counts as a tie, so the higher rarity wins.
        if (score > 0 && other.score > 0) {
            if (score > other.score + 0.0001) {
                return true;
            }
            if (other.score > score + 0.0001) {
                return false;
            }
        }
        return rarity > other.rarity;
    }

    PartyGearItem relayItem() {
        return new PartyGearItem(gearKey, itemName, score, rarity, allowedClasses);
    }
}
