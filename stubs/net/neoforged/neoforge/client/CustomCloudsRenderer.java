// Stand-in for NeoForge's CustomCloudsRenderer.
package net.neoforged.neoforge.client;

public interface CustomCloudsRenderer {
}
