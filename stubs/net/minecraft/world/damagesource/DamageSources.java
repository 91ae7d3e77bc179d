// Stand-in for Minecraft's DamageSources: makes damage sources of a type (looked up in the server's damage type registry) with their direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** Where the types are looked up; null off the server (no data registries), where any key is taken. */
    private final Registry<DamageType> types;

    public DamageSources() {
        this(null);
    }

    public DamageSources(RegistryAccess registries) {
        this.types = registries == null ? null : registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    /** A source of the type; a type the registry lacks fails, as a missing data-pack entry does. */
    public DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        if (types != null) types.getOrThrow(type);
        return new DamageSource(type, direct, causing);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL, null, null);
    }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return source(DamageTypes.THROWN, projectile, thrower);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }
}
