/*
 * Holds the client's party waypoints, lets the player pick a waypoint type from a radial menu, and
 * draws floating labels and that menu on the HUD. tick runs once per client tick: it resets
 * everything when the level changes, drops expired entries, and turns menu-key press and release
 * edges into opening the menu and creating a waypoint. A new waypoint goes into the local map at
 * once and is then published through PartyFinderController, and the returned state is handed to
 * PartyStateController. acceptRealtimeWaypoints replaces the whole map with a validated shared
 * list. Label drawing, worldWaypoints and playerColor all read that one map, so colours stay
 * distinct among players who currently have waypoints.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.waypoint;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyFinderController;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyRealtimeWaypoint;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyRoster;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyStateController;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

public final class PartyWaypointController {
    /**
     * Side length in pixels of the scroll circle texture file; the full texture is scaled into a
     * square of the computed menu size.
     */
    private static final int MENU_TEXTURE_SIZE = 128;
    private static final int MINIMUM_MENU_SIZE = 80;
    private static final int MAXIMUM_MENU_SIZE = 128;
    /**
     * Labels are anchored this many blocks above the waypoint's block coordinate, so the text
     * floats over the marked block.
     */
    private static final double WAYPOINT_LABEL_HEIGHT = 1.65D;
    private static final Identifier SCROLL_CIRCLE = Identifier.fromNamespaceAndPath(
            "ravengardenhanced",
            "textures/gui/waypoints/scroll_circle.png"
    );
    /**
     * RGB values without alpha; playerColor ORs in 0xFF000000 before returning one.
     */
    private static final int[] PLAYER_COLORS = {
            0xFF5D5D,
            0x5DA9FF,
            0x62D67A,
            0xE4B44F,
            0xB07CFF,
            0xFF7AC8,
            0x52D9D0,
            0xFF965D
    };
    private static final PartyWaypointController INSTANCE = new PartyWaypointController();

    /**
     * Keyed by waypoint id; insertion order is the order labels are drawn.
     */
    private final Map<String, PartyWaypoint> waypoints = new LinkedHashMap<>();
    /**
     * Keyed by lower-cased player name and cached until the level changes, so a player keeps the
     * same colour while it stays free.
     */
    private final Map<String, Integer> playerColors = new LinkedHashMap<>();
    private PartyRoster roster = PartyRoster.empty();
    private ClientLevel observedLevel;
    private boolean menuOpen;
    private boolean menuKeyWasDown;
    /**
     * Index into PartyWaypointType.values(), which is also the highlighted menu quadrant.
     */
    private int selectedIndex;
    /**
     * Id of the local player's own waypoint, used first when deleting; it is cleared whenever that
     * entry disappears.
     */
    private String localWaypointId;

    private PartyWaypointController() {
    }

    public static PartyWaypointController get() {
        return INSTANCE;
    }

    public void tick(Minecraft minecraft, boolean menuKeyDown, boolean deleteClicked) {
        long now = System.currentTimeMillis();
        // A changed level, including becoming null on disconnect, drops all waypoints and colours
        // so nothing carries over between worlds.
        if (observedLevel != minecraft.level) {
            observedLevel = minecraft.level;
            clearTransientState();
        }
        roster = PartyStateController.get().roster();
        removeExpired(now);

        boolean available = RavengardEnhancedSettings.get().isPartyWaypointsEnabled()
                && RavengardSessionDetector.isActive()
                && minecraft.player != null
                && minecraft.level != null;
        if (!available) {
            menuOpen = false;
            // Tracking the key state even while unavailable means a key still held when the
            // feature becomes available is not read as a fresh press.
            menuKeyWasDown = menuKeyDown;
            return;
        }
        if (deleteClicked) {
            deleteOwnWaypoint();
        }

        boolean canShowMenu = minecraft.gui.screen() == null;
        // Only the press edge opens the menu, and only while no screen is showing; selection
        // restarts at the first type each time.
        if (menuKeyDown && !menuKeyWasDown && canShowMenu) {
            if (!roster.inParty()) {
                menuOpen = false;
                minecraft.gui.hud.getChat().addClientSystemMessage(Component.literal(
                        "You need to be in a party to do this! Open /pf"
                ).withStyle(ChatFormatting.RED));
            } else {
                menuOpen = true;
                selectedIndex = 0;
            }
        }
        // Releasing the menu key confirms the highlighted waypoint type.
        if (!menuKeyDown && menuKeyWasDown && menuOpen) {
            menuOpen = false;
            selectWaypoint(PartyWaypointType.values()[selectedIndex]);
        }
        // A screen opening while the menu is up closes it without making a selection.
        if (menuOpen && !canShowMenu) {
            menuOpen = false;
        }
        menuKeyWasDown = menuKeyDown;
    }

    public boolean onMouseScrolled(double verticalAmount) {
        // Returning false leaves the scroll event to other handlers; true consumes it while the
        // menu is open.
        if (!menuOpen || verticalAmount == 0.0D) {
            return false;
        }
        // Scrolling down moves to the next type; floorMod wraps, so from index 0 a scroll up gives
        // -1 mod 4 = 3, the last type.
        int direction = verticalAmount < 0.0D ? 1 : -1;
        selectedIndex = Math.floorMod(selectedIndex + direction, PartyWaypointType.values().length);
        return true;
    }

    public void render(GuiGraphicsExtractor graphics) {
        // These checks match tick's availability gate, plus no open screen, so nothing is drawn
        // over menus.
        Minecraft minecraft = Minecraft.getInstance();
        if (!RavengardEnhancedSettings.get().isPartyWaypointsEnabled()
                || !RavengardSessionDetector.isActive()
                || minecraft.player == null
                || minecraft.level == null
                || minecraft.gui.screen() != null) {
            return;
        }
        renderWaypointLabels(graphics, minecraft, minecraft.font);
        if (menuOpen) {
            renderMenu(graphics, minecraft.font);
        }
    }

    private void renderWaypointLabels(GuiGraphicsExtractor graphics, Minecraft minecraft, Font font) {
        Camera camera = minecraft.gameRenderer.mainCamera();
        if (!camera.isInitialized()) {
            return;
        }
        Vec3 cameraPosition = camera.position();
        Vector3fc forward = camera.forwardVector();
        Vector3fc left = camera.leftVector();
        Vector3fc up = camera.upVector();
        // Clamping keeps extreme zoom or speed effects from producing a near-zero or huge tangent.
        double fieldOfView = Math.toRadians(Mth.clamp(camera.getFov(), 30.0F, 120.0F));
        // Perspective projection of world positions onto GUI coordinates.
        double focalLength = graphics.guiHeight() / (2.0D * Math.tan(fieldOfView / 2.0D));

        for (PartyWaypoint waypoint : waypoints.values()) {
            Vec3 labelPosition = new Vec3(
                    waypoint.x() + 0.5D,
                    waypoint.y() + WAYPOINT_LABEL_HEIGHT,
                    waypoint.z() + 0.5D
            );
            Vec3 relative = labelPosition.subtract(cameraPosition);
            // depth is the distance along the view direction; points behind the camera or within
            // 0.2 blocks of it are skipped, which also keeps the division below away from zero.
            double depth = dot(relative, forward);
            if (depth <= 0.2D) {
                continue;
            }
            // The left vector points to screen left, so a positive left component moves the label
            // left of centre; for example, 2 blocks left at depth 10 with a focal length of 192.8
            // gives about 38.6 pixels left of centre.
            int centerX = (int) Math.round(
                    graphics.guiWidth() / 2.0D - dot(relative, left) * focalLength / depth);
            int centerY = (int) Math.round(
                    graphics.guiHeight() / 2.0D - dot(relative, up) * focalLength / depth);
            // Distance is measured from the player, not the camera, so it stays right in
            // third-person view.
            int distance = (int) Math.round(minecraft.player.position().distanceTo(labelPosition));
            String label = waypoint.playerName()
                    + " • "
                    + distance
                    + "m • "
                    + waypoint.type().label();
            int textWidth = font.width(label);
            int halfWidth = textWidth / 2;
            // Labels lying wholly off screen are skipped; partly visible ones are clamped inward
            // below.
            if (centerX + halfWidth < 0
                    || centerX - halfWidth >= graphics.guiWidth()
                    || centerY + font.lineHeight < 0
                    || centerY >= graphics.guiHeight()) {
                continue;
            }

            // The 4-pixel margin keeps the label fully on screen; Math.max keeps the upper bound
            // from falling below the lower when the text is wider than the screen.
            int textX = Mth.clamp(centerX - halfWidth, 4, Math.max(4, graphics.guiWidth() - textWidth - 4));
            // Subtracting one line height places the text above the projected point.
            int textY = Mth.clamp(
                    centerY - font.lineHeight,
                    4,
                    Math.max(4, graphics.guiHeight() - font.lineHeight - 4)
            );
            int accent = playerColor(waypoint.playerName());
            graphics.fill(
                    textX - 4,
                    textY - 3,
                    textX + textWidth + 4,
                    textY + font.lineHeight + 2,
                    0xB8000000
            );
            // The 2-pixel strip on the left edge of the backing panel carries the player's colour.
            graphics.fill(
                    textX - 4,
                    textY - 3,
                    textX - 2,
                    textY + font.lineHeight + 2,
                    accent
            );
            graphics.text(font, label, textX, textY, 0xFFFFFFFF, false);
        }
    }

    /**
     * Projects a world-space offset onto one camera axis; the axes are unit vectors, so the result
     * is the offset measured in blocks along that axis.
     */
    private static double dot(Vec3 vector, Vector3fc basis) {
        return vector.x * basis.x()
                + vector.y * basis.y()
                + vector.z * basis.z();
    }

    /**
     * The party check is repeated here because the roster is refreshed every tick and can change
     * between opening the menu and releasing the key.
     */
    private void selectWaypoint(PartyWaypointType type) {
        if (!roster.inParty()) {
            return;
        }
        createAndShare(type);
    }

    private void createAndShare(PartyWaypointType type) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        Vec3 target = waypointTarget(minecraft);
        int lifetimeSeconds = RavengardEnhancedSettings.get().waypointLifetimeSeconds();
        long now = System.currentTimeMillis();
        // Eight lowercase hex characters taken from a random UUID, the same form
        // acceptRealtimeWaypoints requires of shared ids.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        String playerName = minecraft.getUser().getName();
        PartyWaypoint waypoint = new PartyWaypoint(
                id,
                playerName,
                type,
                Mth.floor(target.x),
                Mth.floor(target.y),
                Mth.floor(target.z),
                now,
                now + lifetimeSeconds * 1000L
        );
        // Each player keeps one waypoint locally, so any earlier one from this player is removed
        // before the new entry is added.
        removePlayerWaypoint(playerName);
        waypoints.put(id, waypoint);
        localWaypointId = id;
        PartyFinderController.get()
                .publishWaypoint(
                        id,
                        type.id(),
                        waypoint.x(),
                        waypoint.y(),
                        waypoint.z(),
                        lifetimeSeconds
                )
                .whenComplete((state, failure) -> minecraft.execute(() -> {
                    if (failure == null) {
                        PartyStateController.get().acceptRealtimeState(state);
                        return;
                    }
                    waypoints.remove(id);
                    if (id.equals(localWaypointId)) {
                        localWaypointId = null;
                    }
                }));
    }

    private void deleteOwnWaypoint() {
        Minecraft minecraft = Minecraft.getInstance();
        String playerName = minecraft.getUser().getName();
        // The tracked id is preferred while it still exists and belongs to this player; otherwise
        // the newest waypoint with a matching name, by creation time, is used.
        PartyWaypoint waypoint = localWaypointId == null ? null : waypoints.get(localWaypointId);
        if (waypoint == null || !waypoint.playerName().equalsIgnoreCase(playerName)) {
            waypoint = waypoints.values().stream()
                    .filter(candidate -> candidate.playerName().equalsIgnoreCase(playerName))
                    .max(Comparator.comparingLong(PartyWaypoint::createdAtMillis))
                    .orElse(null);
        }
        if (waypoint == null) {
            return;
        }
        // The local entry is removed before the server replies and is not restored if the removal
        // fails.
        waypoints.remove(waypoint.id());
        localWaypointId = null;
        PartyFinderController.get()
                .removeWaypoint(waypoint.id())
                .whenComplete((state, failure) -> minecraft.execute(() -> {
                    if (failure == null) {
                        PartyStateController.get().acceptRealtimeState(state);
                    }
                }));
    }

    /**
     * Replaces the whole map with the shared list, so a null or empty list clears every waypoint,
     * the local player's own included. Only the first three entries are considered, and the cap is
     * applied before invalid ones are dropped.
     */
    public void acceptRealtimeWaypoints(List<PartyRealtimeWaypoint> shared) {
        long now = System.currentTimeMillis();
        LinkedHashMap<String, PartyWaypoint> updated = new LinkedHashMap<>();
        List<PartyRealtimeWaypoint> bounded = shared == null
                ? List.of()
                : shared.stream().limit(3).toList();
        for (PartyRealtimeWaypoint waypoint : bounded) {
            PartyWaypointType type = waypoint == null ? null : PartyWaypointType.fromId(waypoint.type());
            // An entry is dropped when its type is unknown, its id is not eight lowercase hex
            // characters, its name is not 1 to 16 letters, digits or underscores, or it has
            // already expired.
            if (type == null
                    || waypoint.id() == null
                    || !waypoint.id().matches("[0-9a-f]{8}")
                    || waypoint.playerName() == null
                    || !waypoint.playerName().matches("[A-Za-z0-9_]{1,16}")
                    || waypoint.expiresAt() <= now) {
                continue;
            }
            // A repeated id overwrites the earlier value but keeps the earlier position in
            // iteration order.
            updated.put(waypoint.id(), new PartyWaypoint(
                    waypoint.id(),
                    waypoint.playerName(),
                    type,
                    waypoint.x(),
                    waypoint.y(),
                    waypoint.z(),
                    waypoint.createdAt(),
                    waypoint.expiresAt()
            ));
        }
        waypoints.clear();
        waypoints.putAll(updated);
        String self = Minecraft.getInstance().getUser().getName();
        // The local id is recomputed as this player's newest waypoint, so deleting works for
        // waypoints created in another session.
        localWaypointId = waypoints.values().stream()
                .filter(waypoint -> waypoint.playerName().equalsIgnoreCase(self))
                .max(Comparator.comparingLong(PartyWaypoint::createdAtMillis))
                .map(PartyWaypoint::id)
                .orElse(null);
    }

    private static Vec3 waypointTarget(Minecraft minecraft) {
        HitResult hitResult = minecraft.hitResult;
        // A block hit targets the block centre, while an entity hit uses the exact hit point. A
        // miss is also a BlockHitResult, so its type is checked too.
        if (hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
            return Vec3.atCenterOf(blockHit.getBlockPos());
        }
        if (hitResult != null && hitResult.getType() == HitResult.Type.ENTITY) {
            return hitResult.getLocation();
        }
        // When nothing is hit, the point 32 blocks along the look direction from the camera
        // entity's eyes is used, or from the player's eyes when there is no camera entity.
        Entity camera = minecraft.getCameraEntity();
        if (camera == null) {
            return minecraft.player.getEyePosition().add(minecraft.player.getLookAngle().scale(32.0D));
        }
        return camera.getEyePosition().add(camera.getLookAngle().scale(32.0D));
    }

    /**
     * Sizes the menu from the screen area above the footer. For example, a 480×270 GUI with a line
     * height of 9 gives footerSpace 26, usableHeight 244 and shortestSide 244; the size is
     * clamp(round(244 × 0.52) = 127, 80, 128) = 127, outerRadius 60, iconOffset 35 and iconSize
     * 28.
     */
    private void renderMenu(GuiGraphicsExtractor graphics, Font font) {
        int centerX = graphics.guiWidth() / 2;
        int footerSpace = font.lineHeight + 17;
        int usableHeight = Math.max(1, graphics.guiHeight() - footerSpace);
        int shortestSide = Math.max(1, Math.min(graphics.guiWidth(), usableHeight));
        // On very small screens the minimum shrinks to the available side, so the clamp range
        // never becomes inverted.
        int minimumSize = Math.min(MINIMUM_MENU_SIZE, shortestSide);
        int menuSize = Mth.clamp(Math.round(shortestSide * 0.52F), minimumSize, MAXIMUM_MENU_SIZE);
        int centerY = usableHeight / 2;
        int left = centerX - menuSize / 2;
        int top = centerY - menuSize / 2;
        int outerRadius = Math.max(4, menuSize / 2 - 3);
        // The inner radius is at least half the width of "Direction" plus 4, so the centred label
        // stays inside the hole of the ring.
        int innerRadius = Math.max(Math.round(menuSize * 0.22F), font.width("Direction") / 2 + 4);
        // The highlight is drawn before the circle texture, so the texture is layered over it.
        renderQuadrantHighlight(graphics, centerX, centerY, innerRadius, outerRadius, selectedIndex);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                SCROLL_CIRCLE,
                left,
                top,
                0.0F,
                0.0F,
                menuSize,
                menuSize,
                MENU_TEXTURE_SIZE,
                MENU_TEXTURE_SIZE,
                MENU_TEXTURE_SIZE,
                MENU_TEXTURE_SIZE
        );

        PartyWaypointType[] types = PartyWaypointType.values();
        int iconOffset = Math.round(menuSize * 0.273F);
        int iconSize = Mth.clamp(Math.round(menuSize * 0.219F), 18, 28);
        // Icon centers in quadrant order: top-left, top-right, bottom-right, bottom-left.
        int[][] positions = {
                {centerX - iconOffset, centerY - iconOffset},
                {centerX + iconOffset, centerY - iconOffset},
                {centerX + iconOffset, centerY + iconOffset},
                {centerX - iconOffset, centerY + iconOffset}
        };
        // Enum order maps onto these four positions, so DANGER is top-left, DIRECTION top-right,
        // LOOT bottom-right and PORTAL bottom-left. This relies on values() having exactly four
        // entries.
        for (int index = 0; index < types.length; index++) {
            int iconCenterX = positions[index][0];
            int iconCenterY = positions[index][1];
            blitIcon(graphics, types[index].texture(), iconCenterX, iconCenterY, iconSize);
        }

        String selected = types[selectedIndex].label();
        graphics.centeredText(
                font,
                selected,
                centerX,
                centerY - 5,
                0xFFFFFFFF
        );
        // The footer sits 7 pixels below the menu but is pulled up so that it never runs off the
        // bottom of the screen.
        int footerY = Math.min(graphics.guiHeight() - font.lineHeight - 3, top + menuSize + 7);
        graphics.centeredText(
                font,
                "Scroll • Release R",
                centerX,
                footerY,
                0xFFB8C5D1
        );
    }

    private static void renderQuadrantHighlight(
            GuiGraphicsExtractor graphics,
            int centerX,
            int centerY,
            int innerRadius,
            int outerRadius,
            int quadrant
    ) {
        // Quadrants 0 to 3 run clockwise from top-left, matching the icon positions in renderMenu.
        boolean leftHalf = quadrant == 0 || quadrant == 3;
        boolean topHalf = quadrant == 0 || quadrant == 1;
        int firstY = topHalf ? -outerRadius : 0;
        int lastY = topHalf ? -1 : outerRadius;
        int outerSquared = outerRadius * outerRadius;
        int innerSquared = innerRadius * innerRadius;
        // Fill the ring segment row by row between the inner and outer circles.
        for (int y = firstY; y <= lastY; y++) {
            int ySquared = y * y;
            // For each row, outerSpan and innerSpan are the horizontal reach of the two circles.
            // For example, with outer radius 40 and inner radius 18 in quadrant 1 at y = -10,
            // outerSpan = floor(√1500) = 38 and innerSpan = ceil(√224) = 15, which fills x from
            // +15 to +39.
            int outerSpan = (int) Math.floor(Math.sqrt(Math.max(0, outerSquared - ySquared)));
            // Rows beyond the inner radius have no hole, so the segment reaches the vertical axis;
            // at y = -20 with inner radius 18, the span starts at 0.
            int innerSpan = ySquared >= innerSquared
                    ? 0
                    : (int) Math.ceil(Math.sqrt(innerSquared - ySquared));
            int startX = leftHalf ? -outerSpan : innerSpan;
            // fill excludes its right edge, so +1 includes the outermost pixel on the right, while
            // the left side stops just short of -innerSpan.
            int endX = leftHalf ? -innerSpan : outerSpan + 1;
            if (endX <= startX) {
                continue;
            }
            graphics.fill(
                    centerX + startX,
                    centerY + y,
                    centerX + endX,
                    centerY + y + 1,
                    0x7A4D91D9
            );
        }
    }

    /**
     * Markers are returned oldest first, centred on the block horizontally and raised 0.04 above
     * its lower coordinate. The colours come from the same cache as the labels.
     */
    public List<WorldWaypoint> worldWaypoints() {
        long now = System.currentTimeMillis();
        removeExpired(now);
        return waypoints.values().stream()
                .filter(waypoint -> !waypoint.isExpired(now))
                .sorted(Comparator.comparingLong(PartyWaypoint::createdAtMillis))
                .map(waypoint -> new WorldWaypoint(
                        waypoint.x() + 0.5D,
                        waypoint.y() + 0.04D,
                        waypoint.z() + 0.5D,
                        playerColor(waypoint.playerName())
                ))
                .toList();
    }

    private static void blitIcon(
            GuiGraphicsExtractor graphics,
            Identifier texture,
            int centerX,
            int centerY,
            int size
    ) {
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                centerX - size / 2,
                centerY - size / 2,
                0.0F,
                0.0F,
                size,
                size,
                32,
                32,
                32,
                32
        );
    }

    /**
     * For example, a name whose hash mod 8 is 6 tries the colours at indexes 6, 7, 0, 1 and so on,
     * taking the first one no other current waypoint owner holds. If all eight are taken, it falls
     * back to the starting colour and shares it.
     */
    private int playerColor(String playerName) {
        String key = playerName.toLowerCase(Locale.ROOT);
        Integer existing = playerColors.get(key);
        // A cached colour is kept only while no other player with a waypoint now holds the same
        // value.
        if (existing != null && colorAvailable(key, existing)) {
            return 0xFF000000 | existing;
        }
        int start = Math.floorMod(key.hashCode(), PLAYER_COLORS.length);
        for (int offset = 0; offset < PLAYER_COLORS.length; offset++) {
            int color = PLAYER_COLORS[(start + offset) % PLAYER_COLORS.length];
            if (colorAvailable(key, color)) {
                playerColors.put(key, color);
                return 0xFF000000 | color;
            }
        }
        int fallback = PLAYER_COLORS[start];
        playerColors.put(key, fallback);
        return 0xFF000000 | fallback;
    }

    /**
     * Only players who currently have waypoints count as owners, and their cached colours are what
     * block this one; the player's own entry is excluded.
     */
    private boolean colorAvailable(String playerKey, int color) {
        return waypoints.values().stream()
                .map(PartyWaypoint::playerName)
                .map(name -> name.toLowerCase(Locale.ROOT))
                .filter(name -> !name.equals(playerKey))
                .map(playerColors::get)
                .noneMatch(candidate -> candidate != null && candidate == color);
    }

    private void removePlayerWaypoint(String playerName) {
        waypoints.values().removeIf(waypoint -> waypoint.playerName().equalsIgnoreCase(playerName));
    }

    /**
     * Clearing a dangling localWaypointId keeps deleteOwnWaypoint from looking up a removed entry
     * through it.
     */
    private void removeExpired(long now) {
        waypoints.values().removeIf(waypoint -> waypoint.isExpired(now));
        if (localWaypointId != null && !waypoints.containsKey(localWaypointId)) {
            localWaypointId = null;
        }
    }

    private void clearTransientState() {
        waypoints.clear();
        playerColors.clear();
        roster = PartyRoster.empty();
        menuOpen = false;
        localWaypointId = null;
    }

    public record WorldWaypoint(double x, double y, double z, int color) {
    }
}
