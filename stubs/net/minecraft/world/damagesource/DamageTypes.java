// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types the host deals, registered by the host itself.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DamageTypes {
    private static final List<ResourceKey<DamageType>> VANILLA = new ArrayList<>();

    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> THROWN = key("thrown");

    private static ResourceKey<DamageType> key(String name) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        VANILLA.add(key);
        return key;
    }

    /** Puts the vanilla types (the game's own data) in the registry, before any data pack's. */
    public static void bootstrap(Registry<DamageType> registry) {
        // Message id is the path, exhaustion 0; the game's mob_attack has "mob" and 0.1.
        for (ResourceKey<DamageType> key : VANILLA) Registry.register(registry, key.location(), new DamageType(key.location().getPath(), 0.0F));
    }
}
