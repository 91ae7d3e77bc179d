// Stand-in for Minecraft's EntityType: factory, size and registry key of a kind of entity; built by the mod's builder lambdas (category and tracking settings are not kept).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

/**
 * Keeps a kind of entity's factory, size and registry key. Its spawn method creates an entity
 * through the factory, centres it on the block with a random turn, lets a Mob run finalizeSpawn,
 * and adds it to the level.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new,
            new EntityDimensions(0.25F, 0.25F, 0.2125F), vanilla("item"));
    /** Players are made by the server, not by the type's factory. */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null,
            new EntityDimensions(0.6F, 1.8F, 1.62F), vanilla("player"));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final ResourceKey<EntityType<?>> key;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.key = key;
    }

    private static ResourceKey<EntityType<?>> vanilla(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /** Creates one standing on the block at pos, lets a mob finish its spawn (equipment), and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, new DifficultyInstance(level.getDifficulty()), reason, null);
        level.addFreshEntity(entity);
        return entity;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public String getDescriptionId() {
        Identifier id = key.location();
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    /** No entity type tags are loaded in the stand-in, so a type is in no tag. */
    public boolean is(TagKey<EntityType<?>> tag) {
        return false;
    }

    @Override
    public String toString() {
        return key.location().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public Builder<T> noSave() {
            return this;
        }

        public Builder<T> noSummon() {
            return this;
        }

        public Builder<T> noLootTable() {
            return this;
        }

        /**
         * Sets nothing, so built types are not fire immune here, unlike the game, where this makes
         * the type immune to fire damage.
         */
        public Builder<T> fireImmune() {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, dimensions, key);
        }
    }
}
