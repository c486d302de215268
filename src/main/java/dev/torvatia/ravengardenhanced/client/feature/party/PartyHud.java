/*
 * Draws the party panel in the top-left of the HUD, but only while a Ravengard session is active,
 * a player and level exist, no screen is open and the party list is non-empty. render reads the
 * member list from PartyStateController and sizes the panel from the row count and session phase.
 * It then paints frame, header, one row per member and corner rivets, all inside a
 * GuiElementTransform push/pop. reservedHeight repeats the same visibility test and height
 * arithmetic, so both must change together.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import dev.torvatia.ravengardenhanced.client.config.GuiElementTransform;
import dev.torvatia.ravengardenhanced.client.config.GuiElementType;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Party list panel with class+name+level rows and dungeon-only health.
 */
public final class PartyHud {
    private static final int LEFT = 7;
    private static final int TOP = 7;
    private static final int WIDTH = 158;
    private static final int HEADER_HEIGHT = 22;
    private static final int LOBBY_ROW_HEIGHT = 21;
    private static final int DUNGEON_ROW_HEIGHT = 30;
    private static final int FOOTER = 5;
    /**
     * Colors are ARGB; SHADOW has a partial alpha so the drop shadow shows what is behind it,
     * while the other colors are fully opaque.
     */
    private static final int SHADOW = 0x92000000;
    private static final int FRAME = 0xFF130A08;
    private static final int BRASS_DARK = 0xFF66502C;
    private static final int BRASS = 0xFFC29B51;
    private static final int WOOD_DARK = 0xFF25130F;
    private static final int WOOD = 0xFF3B1F19;
    private static final int WOOD_LIGHT = 0xFF65342A;
    private static final int RED_DARK = 0xFF441713;
    private static final int RED = 0xFF7A3027;
    private static final int RED_LIGHT = 0xFFB85A48;
    private static final int PARCHMENT = 0xFFE9DAB7;
    private static final int MUTED = 0xFFB7A582;

    private PartyHud() {
    }

    public static void render(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        List<PartyMemberStatus> members = PartyStateController.get().memberStatuses();
        if (!isVisible(minecraft, members)) return;

        // Dungeon rows are taller because they carry a second text line for health, death or range
        // status.
        boolean dungeon = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON;
        int rowHeight = dungeon ? DUNGEON_ROW_HEIGHT : LOBBY_ROW_HEIGHT;
        // Example: three members in a dungeon give 22 + 3 * 30 + 5 = 117 pixels, and in the lobby
        // 22 + 3 * 21 + 5 = 90.
        int height = HEADER_HEIGHT + members.size() * rowHeight + FOOTER;
        int right = LEFT + WIDTH;
        int bottom = TOP + height;
        Font font = minecraft.font;
        // The transform is resolved from the untransformed box, so all drawing below keeps the
        // fixed LEFT/TOP coordinates; push and pop must stay paired around every draw call.
        GuiElementTransform transform = GuiElementTransform.resolve(
                GuiElementType.PARTY_HUD, graphics.guiWidth(), graphics.guiHeight(), LEFT, TOP, WIDTH, height);
        transform.push(graphics);

        // Layers are painted back to front, each inset further: the shadow offset by 4 and 5
        // pixels, then the dark frame, a brass border and the wood body.
        graphics.fill(LEFT + 4, TOP + 5, right + 4, bottom + 5, SHADOW);
        graphics.fill(LEFT, TOP, right, bottom, FRAME);
        graphics.fill(LEFT + 1, TOP + 1, right - 1, bottom - 1, BRASS_DARK);
        graphics.fill(LEFT + 3, TOP + 3, right - 3, bottom - 3, WOOD_DARK);
        // The red header band stops 2 pixels above the first row, leaving room for the 1-pixel
        // brass rule drawn at its bottom edge.
        graphics.fill(LEFT + 4, TOP + 4, right - 4, TOP + HEADER_HEIGHT - 2, RED_DARK);
        graphics.fill(LEFT + 5, TOP + 5, right - 5, TOP + 7, RED);
        graphics.fill(LEFT + 4, TOP + HEADER_HEIGHT - 3, right - 4, TOP + HEADER_HEIGHT - 2, BRASS);
        graphics.centeredText(font, "Party", LEFT + WIDTH / 2, TOP + 9, PARCHMENT);

        for (int index = 0; index < members.size(); index++) {
            int rowTop = TOP + HEADER_HEIGHT + index * rowHeight;
            renderMember(graphics, font, members.get(index), rowTop, rowHeight, dungeon, index);
        }

        // Rivets are drawn after the rows so they sit on top of the corners.
        rivet(graphics, LEFT + 4, TOP + 4);
        rivet(graphics, right - 5, TOP + 4);
        rivet(graphics, LEFT + 4, bottom - 5);
        rivet(graphics, right - 5, bottom - 5);
        transform.pop(graphics);
    }

    public static int reservedHeight() {
        Minecraft minecraft = Minecraft.getInstance();
        List<PartyMemberStatus> members = PartyStateController.get().memberStatuses();
        if (!isVisible(minecraft, members)) return 0;
        int rowHeight = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON
                ? DUNGEON_ROW_HEIGHT
                : LOBBY_ROW_HEIGHT;
        // Panel height plus a gap below it.
        return HEADER_HEIGHT + members.size() * rowHeight + FOOTER + 5;
    }

    /**
     * When the member list is empty the panel is not drawn and reservedHeight returns 0.
     */
    private static boolean isVisible(Minecraft minecraft, List<PartyMemberStatus> members) {
        return RavengardSessionDetector.isActive()
                && minecraft.player != null
                && minecraft.level != null
                && minecraft.gui.screen() == null
                && !members.isEmpty();
    }

    private static void renderMember(
            GuiGraphicsExtractor graphics,
            Font font,
            PartyMemberStatus member,
            int top,
            int rowHeight,
            boolean dungeon,
            int index
    ) {
        int left = LEFT + 5;
        int right = LEFT + WIDTH - 5;
        // The local player's row is always red; other rows alternate two wood shades by list
        // index.
        int background = member.local()
                ? RED_DARK
                : index % 2 == 0
                ? WOOD_DARK
                : WOOD;
        graphics.fill(left, top, right, top + rowHeight, background);
        // Draws a 2-pixel accent stripe down the row's left edge, brighter for the local player.
        graphics.fill(left + 1, top + 1, left + 3, top + rowHeight - 1,
                member.local() ? RED_LIGHT : RED);
        graphics.fill(left + 3, top + 1, right - 1, top + 2, WOOD_LIGHT);

        // A negative level stands for an unknown level.
        String level = member.level() < 0 ? "Lv ?" : "Lv " + member.level();
        // The level is right-aligned 5 pixels inside the row, and the name gets the space left of
        // it minus an 8-pixel gap. Example: the row's right edge is 160, so a 25-pixel "Lv 12"
        // starts at 130 and the name, starting at 19, gets 103 pixels. The floor of 20 keeps some
        // name visible when the level text is very wide.
        int levelX = right - font.width(level) - 5;
        int nameLeft = left + 7;
        int nameWidth = Math.max(20, levelX - nameLeft - 8);
        String suffix = member.leader() ? " *" : "";
        String classGlyph = member.playerClass() == null
                ? ""
                : member.playerClass().nameplateGlyph();
        // The class glyph and leader star count toward the width, so a long name is cut before
        // them being dropped.
        String name = font.plainSubstrByWidth(
                classGlyph + member.name() + suffix,
                nameWidth
        );
        graphics.text(font, name, nameLeft, top + 5, member.local() ? PARCHMENT : MUTED, false);
        graphics.text(font, level, levelX, top + 5, BRASS, false);

        // Dead wins over health text, and a null or blank health component falls back to "Health
        // unavailable" or "Out of range" depending on visibility.
        if (dungeon) {
            Component health = member.dungeonHealth();
            if (member.dead()) {
                graphics.text(font, "Dead", nameLeft, top + 17, 0xFFFF665C, false);
            } else if (health != null && !health.getString().isBlank()) {
                graphics.text(font, health, nameLeft, top + 17, 0xFFFFFFFF, false);
            } else {
                graphics.text(font, member.visible() ? "Health unavailable" : "Out of range", nameLeft, top + 17, MUTED, false);
            }
        }
    }

    /**
     * Draws a 3x3 frame-colored square with a single brass pixel at its center.
     */
    private static void rivet(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 2, y + 2, FRAME);
        graphics.fill(x, y, x + 1, y + 1, BRASS);
    }
}
