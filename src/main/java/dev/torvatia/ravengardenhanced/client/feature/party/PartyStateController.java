/*
 * Tracks the local player's party of up to three members from chat lines, from players visible in
 * the world, and from replies to a periodic backend sync. Chat reaches onChatMessage: multi-line
 * roster listings go to PartyChatParser, and single event lines such as joins, leaves, kicks,
 * transfers, disbands and defeats are matched by the regexes in onSystemText. Each tick resets
 * state when the connection object changes or a dungeon ends, applies an expired roster capture,
 * and scans nearby players every 250 ms to cache level, class and dungeon health. Every 5 s it
 * pushes the local state to PartyFinderController and merges the reply in acceptRealtimeState. All
 * paths share the roster, the player cache and the death marks, which are pruned to the current
 * members after each roster change; the sync reply is handed back to the client thread with
 * client.execute before it touches them.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.classification.RavengardClass;
import dev.torvatia.ravengardenhanced.client.feature.party.waypoint.PartyWaypointController;
import dev.torvatia.ravengardenhanced.client.feature.playerlist.PlayerLevelParser;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;

public final class PartyStateController {

    /**
     * Matches section-sign formatting codes, both colours and styles, so the event regexes see
     * plain text.
     */
    private static final Pattern FORMATTING = Pattern.compile("§[0-9A-FK-ORa-fk-or]");
    /**
     * Whole-match validator for names (1 to 16 letters, digits or underscores), and also the token
     * finder used by partyChatSender.
     */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{1,16}");
    /**
     * Captures the party owner, allowing one bracketed rank and an optional apostrophe: "You have
     * joined [MVP+] Steve's party" gives Steve.
     */
    private static final Pattern YOU_JOINED = Pattern.compile("(?i)(?:you have joined|you joined)\\s+(?:\\[[^]]+]\\s*)?([A-Za-z0-9_]{1,16})'?s party");
    /**
     * Zero or more bracketed rank tags, each followed by optional spaces.
     */
    private static final String RANK_PREFIX = "(?:\\[[^]]+]\\s*)*";
    private static final Pattern MEMBER_JOINED = Pattern.compile("(?i)" + RANK_PREFIX + "([A-Za-z0-9_]{1,16}) (?:has )?joined the party");
    private static final Pattern MEMBER_LEFT = Pattern.compile("(?i)" + RANK_PREFIX + "([A-Za-z0-9_]{1,16}) (?:has )?(?:left the party|been removed from (?:the|your) party|was removed from (?:the|your) party)");
    /**
     * It must be tried before MEMBER_LEFT. Otherwise "X has been offline for 5m and was removed
     * from your party" would let MEMBER_LEFT's find() capture "and" as the name.
     */
    private static final Pattern MEMBER_OFFLINE_REMOVED = Pattern.compile("(?i)" + RANK_PREFIX + "([A-Za-z0-9_]{1,16}) has been offline for .+ and was removed from your party");
    private static final Pattern MEMBER_KICKED = Pattern.compile("(?i)" + RANK_PREFIX + "([A-Za-z0-9_]{1,16}) was kicked from the party by " + RANK_PREFIX + "[A-Za-z0-9_]{1,16}");
    /**
     * Also matches "promoted <name>". It must be tried after TRANSFERRED_ON_LEAVE, because it
     * would match the first half of that longer line.
     */
    private static final Pattern TRANSFERRED = Pattern.compile("(?i)(?:party (?:leadership )?was transferred to|promoted)\\s+(?:\\[[^]]+]\\s*)?([A-Za-z0-9_]{1,16})");
    private static final Pattern TRANSFERRED_ON_LEAVE = Pattern.compile("(?i)the party was transferred to " + RANK_PREFIX + "([A-Za-z0-9_]{1,16}) because " + RANK_PREFIX + "([A-Za-z0-9_]{1,16}) left");
    /**
     * Anchored at the start, so only lines that begin with an optional "Party > ", ranks, a name
     * and a colon count as typed chat. For example, "Party > [VIP] Alex: hi" matches.
     */
    private static final Pattern PLAYER_CHAT = Pattern.compile("(?i)^(?:party > )?" + RANK_PREFIX + "[A-Za-z0-9_]{1,16}:");
    /**
     * Anchored at both ends, so the defeated name must open the line.
     */
    private static final Pattern PLAYER_DEFEATED = Pattern.compile("(?i)^([A-Za-z0-9_]{1,16}) was defeated by .+!?$");
    private static final long SCAN_INTERVAL_MILLIS = 250L;
    private static final long BACKEND_SYNC_INTERVAL_MILLIS = 5_000L;

    private static final PartyStateController INSTANCE = new PartyStateController();

    /**
     * Collects the multi-line roster listing that starts at a "party leader:" line and returns a
     * roster once the listing completes or expires.
     */
    private final PartyChatParser rosterParser = new PartyChatParser();
    /**
     * Keyed by lower-cased name via key(). Entries outlive a connection change but are pruned to
     * roster members by retainMembers.
     */
    private final Map<String, CachedPlayer> playerCache = new LinkedHashMap<>();
    /**
     * Death marks per lower-cased member name. They are set from chat defeat lines or relay
     * replies and removed when a revive is seen.
     */
    private final Map<String, DeathState> deaths = new LinkedHashMap<>();
    private PartyRoster roster = PartyRoster.empty();
    /**
     * Compared by identity. A new or null connection object counts as a change.
     */
    private ClientPacketListener observedConnection;
    private long nextPlayerScanAt;
    private long nextBackendSyncAt;
    /**
     * True while a sync request is pending, so at most one request is outstanding at a time.
     */
    private boolean backendSyncInFlight;
    /**
     * Bumped by every clear(). A sync reply only applies when the generation it captured still
     * matches.
     */
    private int backendSyncGeneration;
    /**
     * Remembers that the dungeon phase was seen, so the later return to the lobby runs
     * resetAfterDungeon exactly once.
     */
    private boolean dungeonSessionObserved;

    private PartyStateController() {}

    public static PartyStateController get() {
        return INSTANCE;
    }

    /**
     * Runs the phase bookkeeping before the activity check, so a dungeon-to-lobby reset still
     * happens while the session detector reports inactive.
     */
    public void tick(Minecraft client) {
        ClientPacketListener connection = client.getConnection();
        if (connection != observedConnection) {
            observedConnection = connection;
            // A reconnect or disconnect drops the roster and death marks, but keeps cached levels
            // and classes.
            clear(true);
        }

        RavengardSessionDetector.Phase phase = RavengardSessionDetector.phase();
        if (phase == RavengardSessionDetector.Phase.DUNGEON) {
            dungeonSessionObserved = true;
        } else if (phase == RavengardSessionDetector.Phase.LOBBY && dungeonSessionObserved) {
            resetAfterDungeon();
            dungeonSessionObserved = false;
        }

        if (!RavengardSessionDetector.isActive() || client.player == null || client.level == null) {
            return;
        }

        // Applies a roster listing whose capture window ran out without an explicit end.
        PartyRoster finishedRoster = rosterParser.finishIfExpired();
        if (finishedRoster != null) {
            applyParsedRoster(finishedRoster);
        }

        long now = System.currentTimeMillis();
        if (now >= nextPlayerScanAt) {
            // The next scan is timed from now, not from the old deadline, so a late tick does not
            // cause back-to-back scans.
            nextPlayerScanAt = now + SCAN_INTERVAL_MILLIS;
            scanVisiblePlayers(client);
        }
        if (roster.inParty()
            && RavengardEnhancedSettings.get().isPartyFinderEnabled()
            && !backendSyncInFlight
            && now >= nextBackendSyncAt) {
            // The deadline moves forward before the request is sent. Even so, the in-flight flag,
            // not the deadline, blocks overlapping requests.
            nextBackendSyncAt = now + BACKEND_SYNC_INTERVAL_MILLIS;
            syncBackendState(client);
        }
    }

    public boolean onChatMessage(Component text) {
        String raw = text == null ? "" : text.getString();
        // The cleaned text only detects the listing header; the parser and onSystemText both
        // receive the raw text.
        String clean = FORMATTING.matcher(raw).replaceAll("").trim();
        if (clean.toLowerCase(Locale.ROOT).contains("party leader:")) {
            // Capture starts before accept so the header line itself is fed into the new capture.
            rosterParser.beginCapture();
        }
        PartyRoster parsed = rosterParser.accept(raw);
        if (parsed != null) {
            applyParsedRoster(parsed);
        }
        // Every line also goes through event matching, including lines the roster parser consumed.
        onSystemText(raw);
        return false;
    }

    public PartyRoster roster() {
        return roster;
    }

    public boolean isLocalLeader() {
        String self = Minecraft.getInstance().getUser().getName();
        // False when out of a party, and also when the leader is empty after the leader was
        // removed.
        return roster.inParty() && roster.leader().equalsIgnoreCase(self);
    }

    public void seedRoster(String leader, List<String> members) {
        // Keys are lower-cased, so names differing only in case collapse and the first spelling is
        // kept.
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        addName(names, leader);
        for (String member : members == null ? List.<String>of() : members) {
            addName(names, member);
        }
        // Self is added last, so with a leader and two other members self is the fourth name and
        // limit(3) drops it. For example, leader A with members A, B, C gives [A, B, C].
        addName(names, Minecraft.getInstance().getUser().getName());
        List<String> list = names.values().stream().limit(3).toList();
        if (!list.isEmpty()) {
            String normalizedLeader = leader == null ? "" : leader;
            // Compared against the old roster before it is replaced. The members list is compared
            // exactly, so a change in order or in case also counts as a change.
            boolean changed = !roster.inParty()
                || !roster.leader().equalsIgnoreCase(normalizedLeader)
                || !roster.members().equals(list);
            roster = new PartyRoster(normalizedLeader, list, true, System.currentTimeMillis());
            retainMembers();
            if (changed) {
                PartyFinderController.get().onPartyStateChanged();
            }
        }
    }

    public void notePartyMember(String name) {
        if (!validName(name)) {
            return;
        }
        String self = Minecraft.getInstance().getUser().getName();
        // Keeps the current leader. With three members already listed, the new name is fourth and
        // cut by limit(3).
        LinkedHashMap<String, String> names = currentMembers();
        addName(names, self);
        addName(names, name);
        String leader = roster.leader();
        roster = new PartyRoster(leader, names.values().stream().limit(3).toList(), true, System.currentTimeMillis());
        retainMembers();
        // Notifies on every call, even when the roster came out unchanged.
        PartyFinderController.get().onPartyStateChanged();
    }

    /**
     * One status per roster member in roster order. An uncached member gets level -1, UNKNOWN
     * class and null health.
     */
    public List<PartyMemberStatus> memberStatuses() {
        if (!roster.inParty()) {
            return List.of();
        }
        String self = Minecraft.getInstance().getUser().getName();
        List<PartyMemberStatus> statuses = new ArrayList<>();
        for (String member : roster.members()) {
            CachedPlayer cached = playerCache.get(key(member));
            statuses.add(new PartyMemberStatus(
                member,
                cached == null ? -1 : cached.level(),
                cached == null ? RavengardClass.UNKNOWN : cached.playerClass(),
                cached == null ? null : cached.dungeonHealth(),
                deaths.containsKey(key(member)),
                member.equalsIgnoreCase(roster.leader()),
                member.equalsIgnoreCase(self),
                cached != null && cached.visible()
            ));
        }
        return List.copyOf(statuses);
    }

    public void acceptRealtimeState(PartyRealtimeState state) {
        // A reply with more than three members, member states or waypoints is dropped whole rather
        // than truncated.
        if (state == null
            || !validName(state.leaderName())
            || state.members() == null
            || state.memberStates() == null
            || state.waypoints() == null
            || state.members().size() > 3
            || state.memberStates().size() > 3
            || state.waypoints().size() > 3) {
            return;
        }
        // Invalid names are filtered out. distinct() removes only exact duplicates, so names
        // differing in case both stay.
        List<String> members = state.members().stream()
            .filter(PartyStateController::validName)
            .distinct()
            .limit(3)
            .toList();
        if (members.isEmpty()) {
            return;
        }
        PartyRoster nextRoster = new PartyRoster(state.leaderName(), members, true, System.currentTimeMillis());
        boolean rosterChanged = !nextRoster.leader().equalsIgnoreCase(roster.leader())
            || !nextRoster.members().equals(roster.members());
        roster = nextRoster;
        String self = Minecraft.getInstance().getUser().getName();
        long now = System.currentTimeMillis();
        boolean lobby = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.LOBBY;
        for (PartyRealtimeMember member : state.memberStates()) {
            // Skips states with a level outside 0 to 60 and states for players not in the accepted
            // member list.
            if (member == null || member.level() < 0 || member.level() > 60 || members.stream().noneMatch(name -> name.equalsIgnoreCase(member.playerName()))) {
                continue;
            }
            DungeonHealthParser.Health health = DungeonHealthParser.fromRelay(member.healthText(), member.healthColor());
            RavengardClass playerClass = RavengardClass.fromId(member.playerClass());
            String memberKey = key(member.playerName());
            CachedPlayer previous = playerCache.get(memberKey);
            // Zero is treated as unknown. For example, a cached 42 with a reply of 0 keeps 42,
            // while a reply of 0 with no cache stores 0.
            int level = member.level() == 0 && previous != null && previous.level() > 0 ? previous.level() : member.level();
            if (playerClass == RavengardClass.UNKNOWN && previous != null) {
                playerClass = previous.playerClass();
            }
            Component displayHealth = health.display();
            // Keeps the last known health only while the reply says dungeon and the member is
            // alive, so a death or a lobby reply blanks it.
            if (displayHealth == null && previous != null && "dungeon".equals(member.phase()) && !member.dead()) {
                displayHealth = previous.dungeonHealth();
            }
            playerCache.put(memberKey, new CachedPlayer(level, playerClass, displayHealth, true));
            if (member.dead() && !lobby) {
                // putIfAbsent keeps the first mark time and the health captured when the member
                // first died.
                deaths.putIfAbsent(memberKey, new DeathState(now, false, healthText(previous)));
            } else {
                DeathState death = deaths.get(memberKey);
                // The local player's own mark is dropped as soon as a reply says alive. Another
                // member's mark stays for 3 s, so a reply sent before a fresh chat-detected death
                // does not undo it.
                if (death != null && (member.playerName().equalsIgnoreCase(self) || now - death.markedAtMillis() >= 3_000L)) {
                    deaths.remove(memberKey);
                }
            }
            if (member.playerName().equalsIgnoreCase(self)) {
                RavengardEnhancedSettings.get().setPlayerClass(playerClass);
            }
        }
        retainMembers();
        // Waypoints are forwarded only after the roster and cache hold this reply's members.
        PartyWaypointController.get().acceptRealtimeWaypoints(state.waypoints());
        if (rosterChanged) {
            PartyFinderController.get().onPartyStateChanged();
        }
    }

    private void onSystemText(String raw) {
        String clean = FORMATTING.matcher(raw).replaceAll("").trim();
        String lower = clean.toLowerCase(Locale.ROOT);

        Matcher defeated = PLAYER_DEFEATED.matcher(clean);
        // Defeat lines count only during the dungeon phase, and only for roster members (see
        // markDefeated).
        if (RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON && defeated.matches()) {
            markDefeated(defeated.group(1));
        }

        // A line a player typed, in public or party chat, is no party event, whatever its words.
        boolean playerChat = PLAYER_CHAT.matcher(clean).find();
        // Any of these phrases in a non-chat line means the local player is out of a party.
        boolean localPartyEnded = !playerChat && (lower.contains("you are not currently in a party")
            || lower.contains("you left the party")
            || lower.contains("you have been kicked from the party")
            || lower.contains("you were kicked from the party")
            || lower.contains("the party was disbanded")
            || lower.contains("the party has been disbanded")
            || lower.contains("has disbanded the party"));
        if (localPartyEnded) {
            clear();
            PartyFinderController.get().onHypixelRosterChanged(true);
            return;
        }

        // A party chat line proves its sender is a member, so this runs before the typed-chat
        // return below.
        if (lower.startsWith("party >")) {
            String sender = partyChatSender(clean);
            if (sender != null) {
                notePartyMember(sender);
            }
        }
        if (playerChat) {
            return;
        }

        // Checks run from the most specific pattern to the least, and the first match returns; see
        // the ordering notes on the patterns.
        Matcher joinedParty = YOU_JOINED.matcher(clean);
        if (joinedParty.find()) {
            // The named owner becomes leader, and both the owner and self are listed.
            seedRoster(joinedParty.group(1), List.of(joinedParty.group(1), Minecraft.getInstance().getUser().getName()));
            return;
        }
        Matcher joined = MEMBER_JOINED.matcher(clean);
        if (joined.find()) {
            if (roster.inParty()) {
                notePartyMember(joined.group(1));
            } else {
                String self = Minecraft.getInstance().getUser().getName();
                // With no roster yet, the local player is taken as the leader of the party someone
                // just joined.
                seedRoster(self, List.of(self, joined.group(1)));
            }
            return;
        }
        Matcher offlineRemoved = MEMBER_OFFLINE_REMOVED.matcher(clean);
        if (offlineRemoved.find()) {
            removeMember(offlineRemoved.group(1));
            return;
        }
        Matcher kicked = MEMBER_KICKED.matcher(clean);
        if (kicked.find()) {
            removeMember(kicked.group(1));
            return;
        }
        Matcher transferredOnLeave = TRANSFERRED_ON_LEAVE.matcher(clean);
        if (transferredOnLeave.find()) {
            String newLeader = transferredOnLeave.group(1);
            String departed = transferredOnLeave.group(2);
            String self = Minecraft.getInstance().getUser().getName();
            // If the local player is the one who left, the party is gone for this client.
            if (departed.equalsIgnoreCase(self)) {
                clear();
                PartyFinderController.get().onHypixelRosterChanged(true);
                return;
            }
            LinkedHashMap<String, String> names = currentMembers();
            names.remove(key(departed));
            addName(names, newLeader);
            addName(names, self);
            // Only one name left means no party remains. For example, roster [A, B] where B leaves
            // and A takes over gives [A].
            if (names.size() <= 1) {
                clear();
                PartyFinderController.get().onHypixelRosterChanged(true);
                return;
            }
            roster = new PartyRoster(newLeader, names.values().stream().limit(3).toList(), true, System.currentTimeMillis());
            retainMembers();
            PartyFinderController.get().onPartyStateChanged();
            PartyFinderController.get().onHypixelRosterChanged(false);
            return;
        }
        Matcher left = MEMBER_LEFT.matcher(clean);
        if (left.find()) {
            removeMember(left.group(1));
            return;
        }
        Matcher transferred = TRANSFERRED.matcher(clean);
        if (transferred.find() && validName(transferred.group(1))) {
            // notePartyMember adds the name and prunes first. The leader is swapped afterwards, so
            // the change notification fired inside it still carries the old leader.
            notePartyMember(transferred.group(1));
            roster = new PartyRoster(transferred.group(1), roster.members(), true, System.currentTimeMillis());
            PartyFinderController.get().onHypixelRosterChanged(false);
        }
    }

    /**
     * A parsed listing that shows no party clears everything, including the player cache.
     */
    private void applyParsedRoster(PartyRoster parsed) {
        if (parsed.inParty()) {
            seedRoster(parsed.leader(), parsed.members());
        } else {
            clear();
        }
    }

    private void scanVisiblePlayers(Minecraft client) {
        boolean dungeon = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON;
        String self = client.getUser().getName();
        long now = System.currentTimeMillis();
        Set<String> observed = new HashSet<>();
        for (AbstractClientPlayer player : client.level.players()) {
            String name = player.getName().getString();
            // Matched by name or by identity with the client's own player entity, and cached under
            // the account name.
            boolean local = name.equalsIgnoreCase(self) || player == client.player;
            boolean member = roster.members().stream().anyMatch(memberName -> memberName.equalsIgnoreCase(name));
            if (!local && !member) {
                continue;
            }
            String memberKey = key(local ? self : name);
            observed.add(memberKey);
            CachedPlayer previous = playerCache.get(memberKey);

            PlayerLevelParser.ParsedPlayer parsed = PlayerLevelParser.parse(player.getDisplayName().getString());
            // Falls back to the cached level, or 0, when the display name has no parsable level.
            int level = parsed.level().orElse(previous == null ? 0 : previous.level());

            RavengardClass playerClass = RavengardClass.fromNameplate(player.getDisplayName());
            if (playerClass == RavengardClass.UNKNOWN && previous != null) {
                playerClass = previous.playerClass();
            }

            // Health is read only in a dungeon. Outside one the stored health becomes null.
            DungeonHealthParser.Health parsedHealth = dungeon
                ? DungeonHealthParser.parse(player.belowNameDisplay())
                : DungeonHealthParser.Health.empty();
            var health = parsedHealth.display();
            if (health == null && dungeon && previous != null) {
                health = previous.dungeonHealth();
            }
            DeathState death = deaths.get(memberKey);
            if (death != null) {
                // Precedence reads as seenMissing || (elapsed && health && changed). For example,
                // a mark at 1000 ms with "0" health, then a scan at 2600 ms reading different
                // relay text, counts as a revive.
                boolean revived = death.seenMissing()
                    || now - death.markedAtMillis() >= 1_500L
                        && parsedHealth.display() != null
                        && !parsedHealth.relayText().equals(death.healthAtDeath());
                if (revived) {
                    deaths.remove(memberKey);
                    death = null;
                    // Forces a sync on the next tick so the revive reaches the backend quickly.
                    nextBackendSyncAt = 0L;
                }
            }

            playerCache.put(memberKey, new CachedPlayer(level, playerClass, health, true));
            if (local && playerClass != RavengardClass.UNKNOWN) {
                RavengardEnhancedSettings.get().setPlayerClass(playerClass);
            }
        }

        // Iterates a copy because the loop replaces entries in the map. A marked member absent
        // from this scan becomes seenMissing, and that flag stays set.
        for (Map.Entry<String, DeathState> entry : List.copyOf(deaths.entrySet())) {
            if (!observed.contains(entry.getKey()) && !entry.getValue().seenMissing()) {
                DeathState death = entry.getValue();
                deaths.put(entry.getKey(), new DeathState(death.markedAtMillis(), true, death.healthAtDeath()));
            }
        }
    }

    private void syncBackendState(Minecraft client) {
        CachedPlayer localCached = playerCache.get(key(client.getUser().getName()));
        // Clamped to 0 to 60, the range acceptRealtimeState accepts.
        int level = localCached == null ? 0 : Math.max(0, Math.min(60, localCached.level()));
        // Outside a dungeon the local health is null, so the relay text and colour come from
        // parsing null.
        Component localHealth = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON
            && localCached != null ? localCached.dungeonHealth() : null;
        DungeonHealthParser.Health parsedHealth = DungeonHealthParser.parse(localHealth);
        String phase = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON ? "dungeon" : "lobby";
        backendSyncInFlight = true;
        // Captured so the completion callback can tell whether clear() ran while the request was
        // pending.
        int generation = backendSyncGeneration;
        PartyFinderController.get().syncPartyState(
            level,
            (localCached == null ? RavengardEnhancedSettings.get().playerClass() : localCached.playerClass()).id(),
            deaths.containsKey(key(client.getUser().getName())),
            phase,
            parsedHealth.relayText(),
            parsedHealth.relayColor()
        ).whenComplete((state, error) -> client.execute(() -> {
            // Runs on the client thread. A reply to a sync started before the last reset is stale
            // and dropped. The in-flight flag is cleared even on error, so a failed sync only waits
            // for the normal interval.
            if (generation != backendSyncGeneration) {
                return;
            }
            backendSyncInFlight = false;
            if (error == null) {
                acceptRealtimeState(state);
            }
        }));
    }

    private void removeMember(String member) {
        String self = Minecraft.getInstance().getUser().getName();
        if (member.equalsIgnoreCase(self)) {
            clear();
            PartyFinderController.get().onHypixelRosterChanged(true);
            return;
        }
        List<String> remaining = roster.members().stream()
            .filter(name -> !name.equalsIgnoreCase(member))
            .toList();
        // Removing someone from a two-person party leaves only self, so the party is treated as
        // ended.
        if (remaining.size() <= 1) {
            clear();
            PartyFinderController.get().onHypixelRosterChanged(true);
            return;
        }
        // A removed leader leaves an empty leader until a transfer line names the new one.
        String leader = roster.leader().equalsIgnoreCase(member) ? "" : roster.leader();
        roster = new PartyRoster(leader, remaining, true, System.currentTimeMillis());
        retainMembers();
        PartyFinderController.get().onPartyStateChanged();
        PartyFinderController.get().onHypixelRosterChanged(false);
    }

    private LinkedHashMap<String, String> currentMembers() {
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        for (String member : roster.members()) {
            addName(names, member);
        }
        return names;
    }

    private void retainMembers() {
        // Keys come from roster names, so cache and death entries for anyone else are dropped.
        Set<String> allowed = roster.members().stream().map(PartyStateController::key).collect(Collectors.toSet());
        playerCache.keySet().retainAll(allowed);
        deaths.keySet().retainAll(allowed);
    }

    private void markDefeated(String name) {
        // Defeat lines for players outside the roster are ignored.
        if (!validName(name) || roster.members().stream().noneMatch(member -> member.equalsIgnoreCase(name))) {
            return;
        }
        String memberKey = key(name);
        CachedPlayer cached = playerCache.get(memberKey);
        // Unlike the relay path, this overwrites an existing mark, restarting its timer and
        // recording the current health.
        deaths.put(memberKey, new DeathState(System.currentTimeMillis(), false, healthText(cached)));
        if (name.equalsIgnoreCase(Minecraft.getInstance().getUser().getName())) {
            // A local defeat forces a sync on the next tick.
            nextBackendSyncAt = 0L;
        }
    }

    private void resetAfterDungeon() {
        deaths.clear();
        // Level, class and visibility survive the dungeon; only the dungeon health is blanked.
        playerCache.replaceAll((name, cached) -> new CachedPlayer(
            cached.level(),
            cached.playerClass(),
            null,
            cached.visible()
        ));
        nextBackendSyncAt = 0L;
    }

    /**
     * Returns an empty string when there is no cache entry or no health, so death comparisons
     * never see null.
     */
    private static String healthText(CachedPlayer cached) {
        return cached == null || cached.dungeonHealth() == null ? "" : cached.dungeonHealth().getString();
    }

    private void clear() {
        clear(false);
    }

    private void clear(boolean keepPlayerCache) {
        // Evaluated before the reset, so listeners are notified only when there was something to
        // drop.
        boolean changed = roster.inParty() || !playerCache.isEmpty();
        roster = PartyRoster.empty();
        if (!keepPlayerCache) {
            playerCache.clear();
        }
        deaths.clear();
        nextPlayerScanAt = 0L;
        nextBackendSyncAt = 0L;
        // The pending request stays alive, but the generation bump below makes its reply be
        // ignored.
        backendSyncInFlight = false;
        backendSyncGeneration++;
        if (changed) {
            PartyFinderController.get().onPartyStateChanged();
        }
    }

    private static void addName(Map<String, String> target, String name) {
        if (validName(name)) {
            // putIfAbsent keeps the first spelling seen for a lower-cased name.
            target.putIfAbsent(key(name), name);
        }
    }

    private static boolean validName(String value) {
        return value != null && USERNAME.matcher(value).matches();
    }

    // Takes the last username-like token before the colon, skipping the "Party" tag and rank words.
    private static String partyChatSender(String clean) {
        // The first colon ends the sender, so a colon inside the message text is not part of it. Of
        // the tokens before it, the last one not in the excluded list is taken.
        int colon = clean.indexOf(':');
        if (colon < 0) {
            return null;
        }
        Matcher matcher = USERNAME.matcher(clean.substring(0, colon));
        String sender = null;
        // For example, "Party > [MVP+] Alex: hi" yields the tokens Party, MVP and Alex; the first
        // two are excluded, so Alex is returned.
        while (matcher.find()) {
            String candidate = matcher.group();
            if (!candidate.equalsIgnoreCase("Party")
                && !candidate.equalsIgnoreCase("MVP")
                && !candidate.equalsIgnoreCase("MVPPLUS")
                && !candidate.equalsIgnoreCase("VIP")
                && !candidate.equalsIgnoreCase("VIPPLUS")) {
                sender = candidate;
            }
        }
        return sender;
    }

    private static String key(String name) {
        // A null name maps to an empty key.
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    /**
     * The last known level, class and dungeon health for a member. visible is set to true on every
     * write.
     */
    private record CachedPlayer(int level, RavengardClass playerClass, Component dungeonHealth, boolean visible) {
    }

    /**
     * The mark time, whether the member has since been absent from a scan, and the health text
     * captured at death. The scan's revive check reads all three.
     */
    private record DeathState(long markedAtMillis, boolean seenMissing, String healthAtDeath) {
    }
}
