/*
 * Party snapshot of leader, member names, per-member states and waypoints. The compact constructor
 * replaces each null list with an empty one and stores unmodifiable copies. Later changes to a
 * caller's list do not show through, and List.copyOf throws on null elements.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import java.util.List;

public record PartyRealtimeState(String leaderName, List<String> members, List<PartyRealtimeMember> memberStates,
        List<PartyRealtimeWaypoint> waypoints) {
   public PartyRealtimeState {
      members = List.copyOf(members == null ? List.of() : members);
      memberStates = List.copyOf(memberStates == null ? List.of() : memberStates);
      waypoints = List.copyOf(waypoints == null ? List.of() : waypoints);
   }
}
