// Stand-in for NeoForge 21.1: answers a capability for an object and a context.
package net.neoforged.neoforge.capabilities;

public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
