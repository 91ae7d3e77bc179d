// Stand-in for Minecraft's Identifier: a namespace:path id, with the usual character checks.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public final class Identifier {
    /** Written as "namespace:path". */
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);

    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        // A bad id throws IllegalArgumentException here, so decoding one through CODEC throws too,
        // where the game's codec returns an error result instead.
        if (!namespace.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Bad namespace: " + namespace + ":" + path);
        if (!path.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Bad path: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path", or "path" in the default namespace. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
