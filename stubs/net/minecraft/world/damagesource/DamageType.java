// Stand-in for Minecraft's DamageType: a kind of damage, named by its message id; data types are read from data/<ns>/damage_type/*.json.
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Minecraft's codec also requires scaling and exhaustion.
 */
public record DamageType(String msgId, float exhaustion) {
    /** {"message_id": "...", "exhaustion": 0.1}; exhaustion may be left out (0). */
    public static final Codec<DamageType> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            Codec.FLOAT.optionalFieldOf("exhaustion", 0.0F).forGetter(DamageType::exhaustion)
    ).apply(instance, DamageType::new));
}
