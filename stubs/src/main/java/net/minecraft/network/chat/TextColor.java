// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.network.chat;

public record TextColor(int value) {
    public int getValue() { return value; }
}
