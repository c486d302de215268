// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(event); }

    /**
     * This is empty here; Minecraft's version adds the button's narration entries.
     */
    protected void defaultButtonNarrationText(NarrationElementOutput output) { }
}
