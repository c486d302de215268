// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class Items {
    private static final Map<Identifier, Item> ITEMS = new ConcurrentHashMap<>();
    public static final Item AIR = get(Identifier.parse("air"));
    public static final Item COMPASS = get(Identifier.parse("compass"));
    public static final Item NETHER_STAR = get(Identifier.parse("nether_star"));

    private Items() { }

    /** Stand-in: every id names an item, made on first use. */
    public static Item get(Identifier id) { return ITEMS.computeIfAbsent(id, Item::new); }
}
