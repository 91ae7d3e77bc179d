// Stand-in for NeoForge's RegisterSpawnPlacementsEvent.
package net.neoforged.neoforge.event.entity;

public class RegisterSpawnPlacementsEvent {
    public static enum Operation {
    }
}
