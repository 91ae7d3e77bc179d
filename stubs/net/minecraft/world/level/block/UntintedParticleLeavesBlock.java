// Stand-in for Minecraft's UntintedParticleLeavesBlock: leaves that drop a given particle (kept, not shown).
package net.minecraft.world.level.block;

import net.minecraft.core.particles.ParticleOptions;

public class UntintedParticleLeavesBlock extends LeavesBlock {
    protected final ParticleOptions leafParticle;

    public UntintedParticleLeavesBlock(float leafParticleChance, ParticleOptions leafParticle, Properties properties) {
        super(leafParticleChance, properties);
        this.leafParticle = leafParticle;
    }
}
