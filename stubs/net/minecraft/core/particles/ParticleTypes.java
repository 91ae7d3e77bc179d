// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod sends, each just a name.
package net.minecraft.core.particles;

/**
 * Each type here is a bare name with no codec and sits in no registry, unlike the game, which
 * registers every particle type with its codecs.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType GUST_EMITTER_SMALL = new SimpleParticleType("gust_emitter_small");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
    public static final ParticleType<ColorParticleOption> FLASH = new ParticleType<>("flash");
    public static final ParticleType<ColorParticleOption> TINTED_LEAVES = new ParticleType<>("tinted_leaves");
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");

    private ParticleTypes() {
    }
}
