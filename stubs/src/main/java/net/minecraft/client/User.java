// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) { this.name = name; }

    public String getName() { return name; }
}
