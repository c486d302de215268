// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.player.AbstractClientPlayer;

public class ClientLevel {
    private final List<AbstractClientPlayer> players = new CopyOnWriteArrayList<>();

    public List<AbstractClientPlayer> players() { return players; }
}
