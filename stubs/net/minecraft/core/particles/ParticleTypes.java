// Stand-in for Minecraft 1.21.1: particle types.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
}
