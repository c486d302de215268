// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public List<Component> toFlatList() {
        List<Component> parts = new ArrayList<>();
        flatten(this, Style.EMPTY, parts);
        return parts;
    }

    private static void flatten(Component component, Style parent, List<Component> parts) {
        Style style = component.getStyle().applyTo(parent);
        // Only a MutableComponent's own text is kept here; Minecraft's toFlatList visits the
        // contents of every component in the tree.
        String own = component instanceof MutableComponent mutable ? mutable.text : "";
        if (!own.isEmpty()) {
            parts.add(Component.literal(own).withStyle(style));
        }
        component.getSiblings().forEach(sibling -> flatten(sibling, style, parts));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that && text.equals(that.text) && style.equals(that.style)
                && siblings.equals(that.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, style, siblings); }
}
