// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** Vanilla order: 0 result, 1-4 crafting, 5-8 armour head..feet, 9-35 main, 36-44 hotbar, 45 offhand. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        addSlot(new Slot(new SimpleContainer(1), 0, 154, 28));
        SimpleContainer crafting = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(crafting, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addPlayerSlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }
}
