// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Function<T, Identifier> keys;

    public Registry(Function<T, Identifier> keys) { this.keys = keys; }

    public Identifier getKey(T value) { return keys.apply(value); }
}
