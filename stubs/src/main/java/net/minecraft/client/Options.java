// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class Options {
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", InputConstants.Type.KEYSYM,
            InputConstants.KEY_TAB, KeyMapping.Category.register(Identifier.parse("multiplayer")));
}
