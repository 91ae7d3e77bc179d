// Stand-in for NeoForge's AttackEntityEvent.
package net.neoforged.neoforge.event.entity.player;

public class AttackEntityEvent {
}
