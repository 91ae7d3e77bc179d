// Stand-in for Minecraft's DamageSource: a damage type key with the entity that hit (direct) and the one credited (causing).
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /** Damage type tags by path, with the vanilla type paths they hold (no tag data is loaded). */
    private static final Map<String, Set<String>> TAGS = Map.of(
            "is_fall", Set.of("fall"),
            "is_explosion", Set.of("explosion", "player_explosion"),
            "is_fire", Set.of("in_fire", "on_fire", "lava"),
            "bypasses_invulnerability", Set.of("out_of_world", "generic_kill"));

    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    /**
     * The game's tags hold more, e.g. hot_floor and stalagmite; types outside minecraft never
     * match here.
     */
    public boolean is(TagKey<DamageType> tag) {
        return type.location().getNamespace().equals("minecraft")
                && TAGS.getOrDefault(tag.location().getPath(), Set.of()).contains(type.location().getPath());
    }

    @Override
    public String toString() {
        return "DamageSource(" + type.location() + ", " + directEntity + ", " + causingEntity + ")";
    }
}
