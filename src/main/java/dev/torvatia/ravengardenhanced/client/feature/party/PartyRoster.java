package dev.torvatia.ravengardenhanced.client.feature.party;

import java.util.List;

/**
 * The party as last seen: leader "" when unknown, members in display order with the leader first.
 */
public record PartyRoster(String leader, List<String> members, boolean inParty, long updatedAt) {
    public PartyRoster {
        // Null members become an empty list. The copy is unmodifiable, and List.copyOf rejects
        // null names.
        members = List.copyOf(members == null ? List.of() : members);
    }

    public static PartyRoster empty() {
        return new PartyRoster("", List.of(), false, 0L);
    }
}
