// Stand-in for Minecraft's TerrainAdjustment: how the ground is fitted around a structure piece (the flat stand-in ground needs no fitting).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum TerrainAdjustment implements StringRepresentable {
    NONE("none"),
    BEARD_THIN("beard_thin");

    public static final Codec<TerrainAdjustment> CODEC = StringRepresentable.fromEnum(TerrainAdjustment::values);

    private final String name;

    TerrainAdjustment(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
