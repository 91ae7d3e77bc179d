// Stand-in for NeoForge's ViewportEvent.
package net.neoforged.neoforge.client.event;

public class ViewportEvent {
    public static class ComputeCameraAngles {
    }

    public static class ComputeFov {
    }
}
