// Stand-in for NeoForge's EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

public class EntityRenderersEvent {
    public static class AddLayers {
    }

    public static class RegisterLayerDefinitions {
    }

    public static class RegisterRenderers {
    }
}
