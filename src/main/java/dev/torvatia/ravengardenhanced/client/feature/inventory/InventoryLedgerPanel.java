/*
 * Collects the container's priced stacks, values each from its lore price times its count, and
 * sorts them most valuable first. Those stacks are drawn in a framed panel that
 * ContainerSidePanelLayout places beside the container, moved and scaled by the layout editor's
 * Loot Value transform. crownValue is public and parses a single stack's price. isVisibleFor
 * reports whether any priced entries exist. The total always counts every entry, even when rows
 * are cut off.
 */
package dev.torvatia.ravengardenhanced.client.feature.inventory;

import dev.torvatia.ravengardenhanced.client.config.GuiElementTransform;
import dev.torvatia.ravengardenhanced.client.config.GuiElementType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.OptionalLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * The Loot Value ledger beside a container: what each item in it sells for, and the total.
 */
public final class InventoryLedgerPanel {
    // "Crowns 1,200" gives 1200; the word may follow a glyph or a colour, so it is not anchored.
    private static final Pattern CROWNS = Pattern.compile("(?i)\\bcrowns?:?\\s+([0-9][0-9,]*)");
    // Sizes of the editor's Loot Value preview: rows start 29 px down, 25 high, 29 apart.
    private static final int HEADER_HEIGHT = 29;
    /**
     * A step of 29 with a row height of 25 leaves a 4 px gap between rows.
     */
    private static final int ROW_STEP = 29;
    private static final int ROW_HEIGHT = 25;
    private static final int FOOTER_HEIGHT = 31;
    /**
     * Panel palette in ARGB, all fully opaque.
     */
    private static final int FRAME = 0xFF130A08;
    private static final int BRASS_DARK = 0xFF66502C;
    private static final int WOOD_DARK = 0xFF25130F;
    private static final int HEADER_DARK = 0xFF3D2818;
    private static final int HEADER_LIGHT = 0xFF9B6A26;
    private static final int BRASS = 0xFFC29B51;
    private static final int TEXT = 0xFFEFE5C8;
    private static final int MUTED = 0xFFB7A98B;
    private static final int GOLD = 0xFFE2B94F;

    private InventoryLedgerPanel() {
    }

    public static OptionalLong crownValue(ItemStack stack) {
        // A null or empty stack, or one with no lore, has no price.
        ItemLore lore = stack == null || stack.isEmpty() ? null : stack.get(DataComponents.LORE);
        if (lore == null) {
            return OptionalLong.empty();
        }
        for (Component line : lore.lines()) {
            // Formatting codes (§ plus the next character) are stripped first: "§6Crowns: §e1,200"
            // becomes "Crowns: 1,200", which gives 1200.
            Matcher matcher = CROWNS.matcher(line.getString().replaceAll("§.", ""));
            // The first line that parses wins. A line whose number is too large is skipped, and
            // the later lines are still tried.
            if (matcher.find()) {
                try {
                    return OptionalLong.of(Long.parseLong(matcher.group(1).replace(",", "")));
                } catch (NumberFormatException ignored) {
                    // Too large for a long: not a price worth showing.
                }
            }
        }
        return OptionalLong.empty();
    }

    public static boolean isVisibleFor(AbstractContainerScreen<?> screen) {
        // Rebuilds the same entry list that render builds.
        return !entries(screen).isEmpty();
    }

    public static void render(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics,
                              int screenLeft, int screenTop, int imageWidth, int imageHeight) {
        List<Entry> entries = entries(screen);
        // Nothing is drawn when there are no entries or when beside() returns null.
        ContainerSidePanelLayout.Bounds anchor = entries.isEmpty()
                ? null
                : ContainerSidePanelLayout.beside(graphics, screenLeft, screenTop, imageWidth, imageHeight);
        if (anchor == null) {
            return;
        }
        // The panel never grows past the container's height, where the upgrade panel is stacked;
        // rows that do not fit still count in the total, and the last row place says "+N more".
        int rows = Math.max(1, Math.min(entries.size(), (anchor.height() - HEADER_HEIGHT - FOOTER_HEIGHT + 4) / ROW_STEP));
        int height = Math.min(anchor.height(), HEADER_HEIGHT + rows * ROW_STEP - 4 + FOOTER_HEIGHT);
        int left = anchor.left();
        int top = anchor.top();
        int right = anchor.right();
        int bottom = top + height;
        // The transform is built from the default rectangle, and everything between push and pop
        // is drawn in those default coordinates.
        GuiElementTransform transform = GuiElementTransform.resolve(GuiElementType.LOOT_VALUE,
                graphics.guiWidth(), graphics.guiHeight(), left, top, anchor.width(), height);
        Font font = Minecraft.getInstance().font;
        transform.push(graphics);
        renderFrame(graphics, font, left, top, right, bottom);

        long total = 0;
        for (Entry entry : entries) {
            total += entry.value();
        }
        // When entries overflow, the last row place is given to the "+N more" line. Five entries
        // in three rows show two entries and "+3 more".
        int shown = entries.size() > rows ? rows - 1 : rows;
        for (int index = 0; index < shown; index++) {
            int rowTop = top + HEADER_HEIGHT + index * ROW_STEP;
            Entry entry = entries.get(index);
            // Alternate rows are shaded differently.
            graphics.fill(left + 6, rowTop, right - 6, rowTop + ROW_HEIGHT, index % 2 == 0 ? 0xFF55483E : 0xFF463A31);
            graphics.fill(left + 8, rowTop + 3, left + 26, rowTop + 21, 0xFF252525);
            graphics.item(entry.stack(), left + 9, rowTop + 4);
            graphics.itemDecorations(font, entry.stack(), left + 9, rowTop + 4);
            // The name is cut to the panel width minus 40 px for the icon column and margins, and
            // never below 1 px.
            String name = font.plainSubstrByWidth(entry.stack().getHoverName().getString(), Math.max(1, right - left - 40));
            graphics.text(font, name, left + 31, rowTop + 4, TEXT, false);
            // Shows the whole stack's value, not the price of one item.
            graphics.text(font, "Crowns " + entry.value(), left + 31, rowTop + 14, GOLD, false);
        }
        if (shown < entries.size()) {
            graphics.centeredText(font, "+" + (entries.size() - shown) + " more",
                    (left + right) / 2, top + HEADER_HEIGHT + shown * ROW_STEP + 8, MUTED);
        }
        // The divider sits 2 px below the footer's top.
        int divider = bottom - FOOTER_HEIGHT + 2;
        graphics.fill(left + 5, divider, right - 5, divider + 2, HEADER_LIGHT);
        graphics.centeredText(font, "Total: " + total + " crowns", (left + right) / 2, divider + 11, GOLD);
        transform.pop(graphics);
    }

    private static void renderFrame(GuiGraphicsExtractor graphics, Font font, int left, int top, int right, int bottom) {
        // Drawn as the editor's preview panels are: shadow, frame, brass edge, wood body, header.
        graphics.fill(left + 4, top + 5, right + 4, bottom + 5, 0x89000000);
        graphics.fill(left, top, right, bottom, FRAME);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, BRASS_DARK);
        graphics.fill(left + 3, top + 3, right - 3, bottom - 3, WOOD_DARK);
        graphics.fill(left + 4, top + 4, right - 4, top + 20, HEADER_DARK);
        graphics.fill(left + 5, top + 5, right - 5, top + 7, HEADER_LIGHT);
        graphics.fill(left + 4, top + 19, right - 4, top + 20, BRASS);
        graphics.centeredText(font, "Loot Value", (left + right) / 2, top + 8, TEXT);
    }

    /**
     * The container's own priced items, most valuable first; the player's inventory slots shown
     * below a chest are not loot. A row's value is the whole stack's: the lore price times count.
     */
    private static List<Entry> entries(AbstractContainerScreen<?> screen) {
        List<Entry> entries = new ArrayList<>();
        for (Slot slot : screen.getMenu().slots) {
            // Inactive slots, empty slots and player-inventory slots are skipped.
            if (!slot.isActive() || !slot.hasItem() || slot.container instanceof Inventory) {
                continue;
            }
            ItemStack stack = slot.getItem();
            // A price of 150 on a stack of 4 gives 600.
            crownValue(stack).ifPresent(value -> entries.add(new Entry(stack, value * stack.getCount())));
        }
        // List.sort is stable, so stacks of equal value keep their slot order.
        entries.sort(Comparator.comparingLong(Entry::value).reversed());
        return entries;
    }

    private record Entry(ItemStack stack, long value) {
    }
}
