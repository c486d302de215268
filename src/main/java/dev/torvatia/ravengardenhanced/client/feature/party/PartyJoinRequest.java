/*
 * One pending party join request: its id, the requester's identity and level, and when it was
 * created.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

public record PartyJoinRequest(String id, String requesterUuid, String requesterName, int requesterLevel, long createdAt) {
}
