// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();
}
