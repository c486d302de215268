// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_R = 82;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_TAB = 258;
    public static final int KEY_DELETE = 261;

    private InputConstants() { }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
