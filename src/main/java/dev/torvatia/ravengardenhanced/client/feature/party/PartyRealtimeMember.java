/*
 * One member's live state as plain values: class, phase, health text and color held as raw
 * strings, plus an update timestamp.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

public record PartyRealtimeMember(
        String playerName,
        int level,
        String playerClass,
        boolean dead,
        String phase,
        String healthText,
        String healthColor,
        long updatedAt
) {
}
