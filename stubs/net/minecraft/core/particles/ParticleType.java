// Stand-in for Minecraft's ParticleType: the type of the particle registry's entries.
package net.minecraft.core.particles;

public class ParticleType<T> {
}
