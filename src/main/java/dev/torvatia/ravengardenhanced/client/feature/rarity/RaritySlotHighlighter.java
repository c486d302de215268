package dev.torvatia.ravengardenhanced.client.feature.rarity;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

public final class RaritySlotHighlighter {
    private static final int SLOT_SIZE = 16;

    private RaritySlotHighlighter() {
    }

    /**
     * Called at the start of slot drawing, where the pose is already at the screen's leftPos and
     * topPos, so slot coordinates are used as they are. The fill lies under the item; the border
     * takes the slot's own 1 px edge around it, so it still shows when the item covers the square.
     */
    public static void highlightContainerSlots(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics) {
        for (Slot slot : screen.getMenu().slots) {
            if (!slot.isActive() || !slot.hasItem()) {
                continue;
            }
            RarityScanner.detect(slot.getItem()).ifPresent(rarity -> {
                int left = slot.x;
                int top = slot.y;
                int right = left + SLOT_SIZE;
                int bottom = top + SLOT_SIZE;
                graphics.fill(left, top, right, bottom, rarity.fillColor());
                // The ring sits one pixel outside the 16 px square. For a slot at 8,18 the top row
                // covers x 7 to 24 on y 17. The top and bottom rows take the corners, so the sides
                // span only from top to bottom.
                graphics.fill(left - 1, top - 1, right + 1, top, rarity.borderColor());
                graphics.fill(left - 1, bottom, right + 1, bottom + 1, rarity.borderColor());
                graphics.fill(left - 1, top, left, bottom, rarity.borderColor());
                graphics.fill(right, top, right + 1, bottom, rarity.borderColor());
            });
        }
    }
}
