// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private static final int SHOWN = 10;
    private final List<Component> lines = new CopyOnWriteArrayList<>();

    public void addClientSystemMessage(Component message) {
        // Lines are never trimmed or wrapped here; Minecraft keeps a bounded history.
        lines.add(message);
        System.out.println("[chat] " + message.getString());
    }

    /** Stand-in: the last ten lines, newest at the bottom, above the hotbar. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        int first = Math.max(0, lines.size() - SHOWN);
        int y = graphics.guiHeight() - 40 - (lines.size() - first) * 9;
        for (Component line : lines.subList(first, lines.size())) {
            graphics.fill(2, y, 322, y + 9, 0x80000000);
            graphics.text(Minecraft.getInstance().font, line, 4, y + 1, 0xFFFFFFFF, true);
            y += 9;
        }
    }
}
