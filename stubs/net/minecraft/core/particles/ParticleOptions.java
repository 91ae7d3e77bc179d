// Stand-in for Minecraft's ParticleOptions: what a sent particle is; its type tells tests which one.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
