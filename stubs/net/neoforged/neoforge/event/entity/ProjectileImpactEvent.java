// Stand-in for NeoForge's ProjectileImpactEvent.
package net.neoforged.neoforge.event.entity;

public class ProjectileImpactEvent {
}
