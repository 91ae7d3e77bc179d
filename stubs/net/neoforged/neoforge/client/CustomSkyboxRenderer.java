// Stand-in for NeoForge's CustomSkyboxRenderer: draws a dimension's sky; true when it drew it all.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.joml.Matrix4fc;

public interface CustomSkyboxRenderer {
    boolean renderSky(LevelRenderState level, SkyRenderState state, Matrix4fc modelView, Runnable setupFog);
}
