// Stand-in for NeoForge's LivingFallEvent: posted when a living entity lands; cancelling skips the fall damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fields are fixed here; NeoForge's event also has setDistance and setDamageMultiplier.
 */
public class LivingFallEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final double distance;
    private final float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier) {
        this.entity = entity;
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public double getDistance() {
        return distance;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }
}
