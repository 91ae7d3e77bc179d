// Stand-in for Minecraft's VehicleEntity: a rideable entity that takes hits as accumulated damage (hits x 10) and breaks into its drop item past 40, or at once for a creative attacker.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
    private int hurtTime;
    private float damage;

    protected VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public int getHurtTime() {
        return hurtTime;
    }

    public void setHurtTime(int hurtTime) {
        this.hurtTime = hurtTime;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    protected abstract Item getDropItem();

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No invulnerability check here, unlike Minecraft's version, which refuses damage the
        // vehicle is invulnerable to.
        if (isRemoved()) return false;
        setHurtTime(10);
        setDamage(getDamage() + amount * 10.0F);
        if (source.getEntity() instanceof Player player && player.isCreative() || getDamage() > 40.0F) {
            if (!(source.getEntity() instanceof Player player && player.isCreative())) {
                // Drops whatever the entity-drops game rule says, unlike Minecraft's version,
                // which checks it.
                spawnAtLocation(level, new ItemStack(getDropItem()));
            }
            discard();
        }
        return true;
    }
}
