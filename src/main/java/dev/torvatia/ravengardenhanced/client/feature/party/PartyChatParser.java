package dev.torvatia.ravengardenhanced.client.feature.party;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the block Hypixel prints for /party list: "Party Leader: [MVP+] Alice ●", then the
 * moderator and member lines, closed by a dashed separator.
 */
final class PartyChatParser {
    private static final Pattern FORMATTING = Pattern.compile("§[0-9A-FK-ORa-fk-or]");
    private static final Pattern ROLE_LINE = Pattern.compile("(?i)^party (leader|moderators|members):\\s*(.*)$");
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{1,16}");
    private static final Pattern RANK = Pattern.compile("\\[[^]]*]");
    /**
     * A capture that has seen no line for this long is taken as complete, for servers that omit
     * the closing separator.
     */
    private static final long QUIET_MILLIS = 750L;

    private boolean capturing;
    private String leader = "";
    private final List<String> members = new ArrayList<>();
    private long lastLineAt;

    /**
     * Starts a new capture; a capture still open is finished first and returned.
     */
    PartyRoster beginCapture() {
        // A capture with no names finishes as null, so a non-null result here is always a real
        // roster.
        PartyRoster previous = capturing ? finish() : null;
        capturing = true;
        lastLineAt = System.currentTimeMillis();
        return previous;
    }

    PartyRoster accept(String raw) {
        if (!capturing) {
            return null;
        }
        // A null line reads as empty and is then ignored like any other line that is not a role
        // line.
        String clean = FORMATTING.matcher(raw == null ? "" : raw).replaceAll("").trim();
        // This needs at least five dashes or bars. The length check also stops an empty line from
        // counting as a separator.
        if (clean.length() >= 5 && clean.chars().allMatch(character -> character == '-' || character == '▬')) {
            return finish();
        }
        Matcher role = ROLE_LINE.matcher(clean);
        if (!role.matches()) {
            return null;
        }
        // Only role lines restart the quiet timer, so other chat in between lets the capture
        // expire.
        lastLineAt = System.currentTimeMillis();
        // Rank tags and the online dots are dropped; every remaining username-like token is a name.
        Matcher names = NAME.matcher(RANK.matcher(role.group(2)).replaceAll(" "));
        while (names.find()) {
            String name = names.group();
            // The first name on the first leader line wins. The leader is also added to the
            // members.
            if (role.group(1).toLowerCase(Locale.ROOT).equals("leader") && leader.isEmpty()) {
                leader = name;
            }
            // Duplicates are dropped ignoring case, keeping the first spelling and its position.
            if (members.stream().noneMatch(name::equalsIgnoreCase)) {
                members.add(name);
            }
        }
        return null;
    }

    PartyRoster finishIfExpired() {
        return capturing && System.currentTimeMillis() - lastLineAt >= QUIET_MILLIS ? finish() : null;
    }

    private PartyRoster finish() {
        PartyRoster roster = members.isEmpty()
                ? null
                : new PartyRoster(leader, List.copyOf(members), true, System.currentTimeMillis());
        capturing = false;
        leader = "";
        members.clear();
        return roster;
    }
}
