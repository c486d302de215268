// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /**
     * The game throws on a container below rows times 9 slots; none here.
     */
    public ChestMenu(Inventory inventory, Container container, int rows) {
        this.container = container;
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(container, row * 9 + column, 8 + column * 18, 18 + row * 18));
            }
        }
        addPlayerSlots(inventory, 8, 31 + rows * 18);
    }

    public Container getContainer() { return container; }

    public int getRowCount() { return rows; }
}
