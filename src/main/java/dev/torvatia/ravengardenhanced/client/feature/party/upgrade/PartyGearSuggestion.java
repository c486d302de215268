/*
 * Pairs an item name with the party members it is suggested for. A null recipient list becomes
 * empty.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import java.util.List;

public record PartyGearSuggestion(String itemName, List<String> recipients) {
    public PartyGearSuggestion {
        recipients = List.copyOf(recipients == null ? List.of() : recipients);
    }
}
