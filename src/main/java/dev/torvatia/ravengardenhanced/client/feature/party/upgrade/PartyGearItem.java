/*
 * Carries one gear item's key, name, score, rarity and allowed classes to the party finder. A null
 * class list becomes empty.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import java.util.List;

public record PartyGearItem(
        String gearKey,
        String itemName,
        double score,
        int rarity,
        List<String> allowedClasses
) {
    public PartyGearItem {
        allowedClasses = List.copyOf(allowedClasses == null ? List.of() : allowedClasses);
    }
}
