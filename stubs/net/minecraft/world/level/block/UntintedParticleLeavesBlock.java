// Stand-in for Minecraft's UntintedParticleLeavesBlock: leaves that drop a given particle (not kept: nothing shows it).
package net.minecraft.world.level.block;

import net.minecraft.core.particles.ParticleOptions;

public class UntintedParticleLeavesBlock extends LeavesBlock {
    /**
     * Ignores leafParticle, unlike Minecraft.
     */
    public UntintedParticleLeavesBlock(float leafParticleChance, ParticleOptions leafParticle, Properties properties) {
        super(leafParticleChance, properties);
    }
}
