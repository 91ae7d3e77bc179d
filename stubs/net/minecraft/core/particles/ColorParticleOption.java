// Stand-in for Minecraft's ColorParticleOption.
package net.minecraft.core.particles;

public class ColorParticleOption implements ParticleOptions {
}
