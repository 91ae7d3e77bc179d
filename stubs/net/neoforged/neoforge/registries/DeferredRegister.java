// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
    public static class Blocks {
    }

    public static class DataComponents {
    }

    public static class Entities {
    }

    public static class Items {
    }
}
