// Stand-in for NeoForge's LivingFallEvent.
package net.neoforged.neoforge.event.entity.living;

public class LivingFallEvent {
}
