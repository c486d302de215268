// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class Item {
    private final Identifier id;

    Item(Identifier id) { this.id = id; }

    /** Stand-in: the item's registry key. */
    public Identifier id() { return id; }

    /** "minecraft:iron_sword" is named "Iron Sword". */
    public Component getName() {
        // Title-cased path; the game's name is translated.
        return Component.literal(Arrays.stream(id.getPath().split("_"))
                .map(word -> word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }
}
