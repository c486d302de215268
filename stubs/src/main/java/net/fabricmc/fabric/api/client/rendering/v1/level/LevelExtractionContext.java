// Stand-in for the Fabric API class of this name: only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public final class LevelExtractionContext {
}
