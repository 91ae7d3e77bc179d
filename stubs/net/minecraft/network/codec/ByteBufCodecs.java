// Stand-in for Minecraft's ByteBufCodecs: the primitive stream codecs, writing real bytes.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of(RegistryFriendlyByteBuf::writeBoolean, RegistryFriendlyByteBuf::readBoolean);
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
    public static final StreamCodec<RegistryFriendlyByteBuf, Long> VAR_LONG =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarLong, RegistryFriendlyByteBuf::readVarLong);
    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeFloat, RegistryFriendlyByteBuf::readFloat);

    private ByteBufCodecs() {
    }

    /** A list with its size first; a size past maxSize is refused both ways. */
    public static <V> StreamCodec.CodecOperation<RegistryFriendlyByteBuf, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buffer, list) -> {
            // An oversized list throws IllegalArgumentException here both ways, where the game
            // throws Netty's EncoderException on write and DecoderException on read.
            if (list.size() > maxSize) throw new IllegalArgumentException("List too long: " + list.size() + " > " + maxSize);
            buffer.writeVarInt(list.size());
            for (V value : list) element.encode(buffer, value);
        }, buffer -> {
            int size = buffer.readVarInt();
            if (size > maxSize) throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) list.add(element.decode(buffer));
            return list;
        });
    }
}
