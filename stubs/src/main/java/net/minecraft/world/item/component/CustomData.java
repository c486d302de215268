// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.item.component;

/** Holds the SNBT text it was given; toString() is that text. */
public record CustomData(String snbt) {
    @Override
    public String toString() { return snbt; }
}
