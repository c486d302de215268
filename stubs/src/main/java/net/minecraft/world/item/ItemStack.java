// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;
    private final DataComponentMap components;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, new DataComponentMap()); }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    /**
     * This compares the stored item even when the stack is empty. The game's is() goes through
     * getItem(), so a zero-count stack never matches its item there.
     */
    public boolean is(Item item) { return this.item == item; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }

    public <T> T set(DataComponentType<T> type, T value) { return components.set(type, value); }

    public DataComponentMap getComponents() { return components; }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : item.getName();
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new DataComponentMap(components));
    }
}
