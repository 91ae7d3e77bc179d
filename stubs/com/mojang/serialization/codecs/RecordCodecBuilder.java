// Working replacement of Mojang's RecordCodecBuilder: a record's fields, each with its getter, grouped into one MapCodec.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Instance.group here takes at most five fields, unlike DataFixerUpper's, which goes up to
 * sixteen, and each builder is a plain getter paired with a MapCodec.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <O> MapCodec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new MapCodec<>() {
            @Override
            public DataResult<O> decode(JsonObject input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> result = fields.get(i).codec.decode(input);
                    if (!result.isSuccess()) return DataResult.error(result.error().orElseThrow());
                    values[i] = result.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override
            public DataResult<JsonObject> encode(O value, JsonObject output) {
                for (RecordCodecBuilder field : fields) {
                    DataResult<JsonObject> result = field.codec.encode(field.getter.apply(value), output);
                    if (!result.isSuccess()) return result;
                }
                return DataResult.success(output);
            }
        };
    }

    /**
     * Function3 to Function5 are nested in this class, unlike DataFixerUpper, which keeps them as
     * separate types in com.mojang.datafixers.util.
     */
    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new P1<>(a);
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                              RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                          RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                                          RecordCodecBuilder<O, E> e) {
            return new P5<>(a, b, c, d, e);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        public MapCodec<O> apply(Instance<O> instance, Function<A, O> f) {
            return build(List.of(a), v -> f.apply((A) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<A, B, O> f) {
            return build(List.of(a, b), v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public MapCodec<O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return build(List.of(a, b, c), v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public MapCodec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> f) {
            return build(List.of(a, b, c, d), v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, A, B, C, D, E>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                       RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                       RecordCodecBuilder<O, E> e) {
        public MapCodec<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> f) {
            return build(List.of(a, b, c, d, e), v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }
}
