// Stand-in for Minecraft's TamableAnimal: a creature tamed by an owner (the mod only tests for one; nothing here tames, so none has an owner).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public LivingEntity getOwner() {
        // Always null in this stub; Minecraft's looks up the stored owner.
        return null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity == getOwner();
    }
}
