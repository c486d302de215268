/*
 * Lists the four waypoint kinds in the order used for the menu's quadrants and scroll index, each
 * with a wire id, a display label and an icon texture path built from the id. fromId matches the
 * id ignoring case and returns null for unknown or null input, which acceptRealtimeWaypoints
 * relies on to drop entries.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.waypoint;

import java.util.Arrays;

import net.minecraft.resources.Identifier;

public enum PartyWaypointType {
    DANGER("danger", "Danger"),
    DIRECTION("direction", "Direction"),
    LOOT("loot", "Loot"),
    PORTAL("portal", "Portal");

    private final String id;
    private final String label;
    private final Identifier texture;

    PartyWaypointType(String id, String label) {
        this.id = id;
        this.label = label;
        this.texture = Identifier.fromNamespaceAndPath(
                "ravengardenhanced",
                "textures/gui/waypoints/" + id + ".png"
        );
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public Identifier texture() {
        return texture;
    }

    public static PartyWaypointType fromId(String id) {
        return Arrays.stream(values())
                .filter(type -> type.id.equalsIgnoreCase(id))
                .findFirst()
                .orElse(null);
    }
}
