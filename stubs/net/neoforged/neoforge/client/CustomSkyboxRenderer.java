// Stand-in for NeoForge's CustomSkyboxRenderer.
package net.neoforged.neoforge.client;

public interface CustomSkyboxRenderer {
}
