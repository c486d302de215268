// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Item::id);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(DataComponentType::id);

    private BuiltInRegistries() { }
}
