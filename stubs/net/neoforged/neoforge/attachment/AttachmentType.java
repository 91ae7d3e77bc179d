// Stand-in for NeoForge's AttachmentType: how a piece of data attached to an entity is made, saved and synced.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> serializer;
    private final BiPredicate<Object, ServerPlayer> syncPredicate;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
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

    /** The packet that carries a holder's synced value to a player, as that player's client decodes it. */
    public record SyncPacket<T>(int entityId, AttachmentType<T> type, T value) implements Packet {
        /** The client sets the value on its copy of the holder, if it sees one. */
        @Override
        public void handle(ClientLevel level) {
            Entity holder = level.getEntity(entityId);
            if (holder != null) holder.setData(type, value);
        }
    }

    /** Sends the holder's value to each player in its level that the sync predicate names. */
    public void sync(Entity holder, T value) {
        if (!(holder.level() instanceof ServerLevel level)) return;
        // Every player in the level is tried here, whereas NeoForge sends only to players tracking
        // the holder and to the holder itself.
        for (ServerPlayer player : level.players()) syncTo(holder, value, player);
    }

    /** Sends the holder's value, through the stream codec, to the player if the sync predicate names it. */
    public void syncTo(Entity holder, T value, ServerPlayer player) {
        if (syncPredicate == null || !syncPredicate.test(holder, player)) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        streamCodec.encode(buffer, value);
        player.connection.send(new SyncPacket<>(holder.getId(), this, streamCodec.decode(buffer)));
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> serializer;
        private BiPredicate<Object, ServerPlayer> syncPredicate;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> serializer) {
            this.serializer = serializer;
            return this;
        }

        /** Nothing respawns in the stand-in, so there is nothing to carry over. */
        public Builder<T> copyOnDeath() {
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
