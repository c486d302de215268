// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** 0-8 hotbar, 9-35 main, 36-39 armour feet..head, 40 offhand. */
public class Inventory extends SimpleContainer {
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public ItemStack getSelectedItem() { return getItem(selected); }

    public int getSelectedSlot() { return selected; }

    /**
     * Unlike the game, takes slots outside 0-8.
     */
    public void setSelectedSlot(int slot) { selected = slot; }
}
