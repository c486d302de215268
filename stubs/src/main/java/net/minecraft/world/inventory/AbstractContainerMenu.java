// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected void addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
    }

    /** Main inventory rows, then the hotbar, at the vanilla offsets below the given top. */
    protected void addPlayerSlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, left + column * 18, top + 58));
        }
    }
}
