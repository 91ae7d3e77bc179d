// Stand-in for Minecraft's StructureType: a registered kind of structure, which hands out the codec its JSON is read with.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
