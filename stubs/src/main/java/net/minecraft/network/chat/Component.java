// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** One literal per non-empty text part, each with its inherited style resolved. */
    List<Component> toFlatList();
}
