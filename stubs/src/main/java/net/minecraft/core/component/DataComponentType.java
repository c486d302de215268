// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public final class DataComponentType<T> {
    private final Identifier id;

    DataComponentType(String path) { this.id = Identifier.fromNamespaceAndPath("minecraft", path); }

    /** Stand-in: the type's registry key. */
    public Identifier id() { return id; }
}
