// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(String name) { this.name = name; }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.getItem(40);
            case FEET -> inventory.getItem(36);
            case LEGS -> inventory.getItem(37);
            case CHEST -> inventory.getItem(38);
            case HEAD -> inventory.getItem(39);
        };
    }
}
