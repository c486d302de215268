// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.player;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(String name) { super(name); }
}
