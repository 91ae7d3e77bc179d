// Stand-in for Minecraft's MobCategory: the spawn group an entity type belongs to, named in lower case in a biome's spawners.
package net.minecraft.world.entity;

import java.util.Locale;

import com.mojang.serialization.Codec;

public enum MobCategory {
    /**
     * Minecraft has more categories than these three.
     */
    MONSTER, CREATURE, MISC;

    public static final Codec<MobCategory> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)),
            category -> category.name().toLowerCase(Locale.ROOT));
}
