// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
