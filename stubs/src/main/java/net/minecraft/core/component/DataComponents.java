// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    /**
     * These types carry only an id; Minecraft's are built with codecs and registered in the
     * component type registry.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>("item_name");
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("item_model");
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>("lore");
    public static final DataComponentType<Identifier> TOOLTIP_STYLE = new DataComponentType<>("tooltip_style");

    private DataComponents() { }
}
