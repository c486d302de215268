/*
 * Wraps the suggestions returned by a gear sync. A null list becomes empty, so callers can iterate
 * it directly.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import java.util.List;

public record PartyGearSyncResponse(List<PartyGearSuggestion> suggestions) {
    public PartyGearSyncResponse {
        suggestions = List.copyOf(suggestions == null ? List.of() : suggestions);
    }
}
