// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Inventory;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** A screen gets the wheel; otherwise it moves the hotbar selection, one slot per step. */
    private void onScroll(long window, double horizontal, double vertical) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(xpos, ypos, horizontal, vertical);
        } else if (minecraft.player != null && vertical != 0) {
            Inventory inventory = minecraft.player.getInventory();
            // Ignores scroll sensitivity, which the game applies; any nonzero delta moves one
            // slot.
            inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - (int) Math.signum(vertical), 9));
        }
    }

    /** Stand-in: the cursor moved, in GUI coordinates. */
    public void setPosition(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
