// Stand-in for NeoForge's AttachmentType: how a piece of data attached to an entity is made, saved, kept and synced.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> serializer;
    private final boolean copyOnDeath;
    private final BiPredicate<Object, ServerPlayer> syncPredicate;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncPredicate = builder.syncPredicate;
        this.streamCodec = builder.streamCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** A fresh default value for the holder (an entity) that has none yet. */
    public T createDefault(Object holder) {
        return defaultValue.get();
    }

    /** The save codec, or null when the data is not saved. */
    public MapCodec<T> serializer() {
        return serializer;
    }

    /** Whether a player's data is carried over to the respawned player. */
    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    /** Which players (receiver) get the holder's value; null when the data is not synced. */
    public BiPredicate<Object, ServerPlayer> syncPredicate() {
        return syncPredicate;
    }

    /** The codec the value is synced with, or null. */
    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> serializer;
        private boolean copyOnDeath;
        private BiPredicate<Object, ServerPlayer> syncPredicate;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(BiPredicate<Object, ServerPlayer> predicate, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncPredicate = predicate;
            this.streamCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
