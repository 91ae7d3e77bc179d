// Stand-in for NeoForge's CalculateDetachedCameraDistanceEvent.
package net.neoforged.neoforge.client.event;

public class CalculateDetachedCameraDistanceEvent {
}
