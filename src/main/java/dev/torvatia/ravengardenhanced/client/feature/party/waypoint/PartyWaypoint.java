/*
 * Immutable waypoint with block coordinates and absolute creation and expiry times in epoch
 * milliseconds; it counts as expired once the given time reaches expiresAtMillis, so equal times
 * already count as expired.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.waypoint;

public record PartyWaypoint(
        String id,
        String playerName,
        PartyWaypointType type,
        int x,
        int y,
        int z,
        long createdAtMillis,
        long expiresAtMillis
) {
    public boolean isExpired(long now) {
        return expiresAtMillis <= now;
    }
}
