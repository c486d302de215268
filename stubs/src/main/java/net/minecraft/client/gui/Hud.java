// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Hud {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() { return chat; }
}
