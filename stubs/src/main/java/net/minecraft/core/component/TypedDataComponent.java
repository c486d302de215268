// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
