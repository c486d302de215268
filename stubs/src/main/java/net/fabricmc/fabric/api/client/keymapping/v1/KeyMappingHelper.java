// Stand-in for the Fabric API class of this name: only what the mod calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

/** Every KeyMapping already listens to its key here, so registering only hands it back. */
public final class KeyMappingHelper {
    private KeyMappingHelper() { }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) { return mapping; }
}
