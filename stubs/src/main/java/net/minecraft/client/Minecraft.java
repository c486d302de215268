// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final User user;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private ServerData currentServer;

    public Minecraft(User user) {
        this.user = user;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public User getUser() { return user; }

    public ClientPacketListener getConnection() { return connection; }

    public ServerData getCurrentServer() { return currentServer; }

    /** Stand-in: joins a server (or leaves, with nulls). */
    public void setConnection(ClientPacketListener connection, ServerData server) {
        this.connection = connection;
        this.currentServer = server;
    }

    /**
     * This stub always returns the player, while Minecraft returns its own camera entity, which
     * can be another entity while spectating.
     */
    public Entity getCameraEntity() { return player; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Queued tasks first, then the end-of-tick listeners. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
