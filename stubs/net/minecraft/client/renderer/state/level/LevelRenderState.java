// Stand-in for Minecraft's LevelRenderState: what a frame of the level is drawn from (here, the camera and the sky).
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
}
