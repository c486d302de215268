// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(String name) { super(name); }
}
