// Stand-in for NeoForge's PlayerInteractEvent.
package net.neoforged.neoforge.event.entity.player;

public class PlayerInteractEvent {
    public static class LeftClickBlock {
    }
}
