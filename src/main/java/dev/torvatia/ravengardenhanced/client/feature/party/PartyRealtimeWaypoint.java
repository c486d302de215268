/*
 * A timed marker placed by a player, with a type, integer coordinates and creation and expiry
 * times.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

public record PartyRealtimeWaypoint(String id, String playerName, String type, int x, int y, int z, long createdAt,
        long expiresAt) {
}
