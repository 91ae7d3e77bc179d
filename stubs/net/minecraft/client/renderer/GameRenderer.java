// Stand-in for Minecraft's GameRenderer: the main camera and the first-person item renderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() {
        return mainCamera;
    }
}
