// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
}
