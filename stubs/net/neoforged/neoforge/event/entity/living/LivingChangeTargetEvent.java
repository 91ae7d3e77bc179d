// Stand-in for NeoForge's LivingChangeTargetEvent: posted before a mob takes a new target; cancelling keeps the old one.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

public class LivingChangeTargetEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    /**
     * Settable in NeoForge; fixed in this stub.
     */
    private final @Nullable LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity newTarget) {
        this.entity = entity;
        this.newTarget = newTarget;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public @Nullable LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }
}
