// Stand-in for Minecraft 1.21.1: the packet buffer that play payloads use.
package net.minecraft.network;

/**
 * Carries no registry access here, unlike Minecraft's buffer.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
