// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    /** Stand-in: the nameplate text and the line under it, as the server set them (null: none). */
    public Component displayName;
    public Component belowName;

    protected AbstractClientPlayer(String name) { super(name); }

    @Override
    public Component getDisplayName() { return displayName != null ? displayName : getName(); }

    public Component belowNameDisplay() { return belowName; }
}
