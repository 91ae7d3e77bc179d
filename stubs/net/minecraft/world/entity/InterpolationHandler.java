// Stand-in for Minecraft's InterpolationHandler: eases an entity toward positions a server sends; the stand-in's client copies positions directly, so nothing is sent and a step does nothing.
package net.minecraft.world.entity;

public class InterpolationHandler {
    public InterpolationHandler(Entity entity, int steps) {
    }

    public void interpolate() {
    }
}
