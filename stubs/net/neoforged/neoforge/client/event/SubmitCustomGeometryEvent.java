// Stand-in for NeoForge's SubmitCustomGeometryEvent.
package net.neoforged.neoforge.client.event;

public class SubmitCustomGeometryEvent {
}
