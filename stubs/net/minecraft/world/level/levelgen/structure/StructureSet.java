// Stand-in for Minecraft's StructureSet: structures and the spread that places them, read from data/<ns>/worldgen/structure_set/*.json (random spread only).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.WorldgenRandom;

public record StructureSet(List<Entry> structures, RandomSpread placement) {
    public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Entry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            RandomSpread.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(instance, StructureSet::new));

    /** Whether the set places this structure. */
    public boolean names(Identifier structure) {
        return structures.stream().anyMatch(entry -> entry.structure().equals(structure));
    }

    /** {"structure": id} (its weight is not read: each set here names one structure). */
    public record Entry(Identifier structure) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("structure").forGetter(Entry::structure)
        ).apply(instance, Entry::new));
    }

    /** {"type": "minecraft:random_spread", "spacing", "separation", "salt"}: cells of spacing x spacing chunks, one candidate chunk each. */
    public record RandomSpread(String type, int spacing, int separation, int salt) {
        static final Codec<RandomSpread> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("type").forGetter(RandomSpread::type),
                Codec.INT.fieldOf("spacing").forGetter(RandomSpread::spacing),
                Codec.INT.fieldOf("separation").forGetter(RandomSpread::separation),
                Codec.INT.fieldOf("salt").forGetter(RandomSpread::salt)
        ).apply(instance, RandomSpread::new));

        /**
         * Minecraft also requires separation below spacing; there is no such check here.
         */
        public RandomSpread {
            if (!type.equals("minecraft:random_spread")) throw new IllegalArgumentException("Placement not stood in: " + type);
        }

        /** The cell holding this chunk, on one axis. */
        public int cell(int chunk) {
            return Math.floorDiv(chunk, spacing);
        }

        /** The cell's one candidate chunk: offset below spacing - separation, drawn from the world seed, the cell and the salt. */
        public ChunkPos candidate(long seed, int cellX, int cellZ) {
            WorldgenRandom random = WorldgenRandom.forChunk(seed + salt, new ChunkPos(cellX, cellZ));
            // Linear spread only; Minecraft's triangular spread_type is not read.
            return new ChunkPos(cellX * spacing + random.nextInt(spacing - separation), cellZ * spacing + random.nextInt(spacing - separation));
        }
    }
}
