// Stand-in for Minecraft 1.21.1: the vertex buffers a renderer draws into (nothing is drawn here).
package net.minecraft.client.renderer;

/**
 * Has no getBuffer method here, unlike Minecraft's interface.
 */
public interface MultiBufferSource {
}
