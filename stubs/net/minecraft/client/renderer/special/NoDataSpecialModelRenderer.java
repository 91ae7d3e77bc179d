// Stand-in for Minecraft's NoDataSpecialModelRenderer.
package net.minecraft.client.renderer.special;

public interface NoDataSpecialModelRenderer {
    public class Unbaked {
    }
}
