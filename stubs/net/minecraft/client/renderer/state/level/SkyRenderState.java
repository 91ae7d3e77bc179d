// Stand-in for Minecraft's SkyRenderState: the sky values captured for a frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.dimension.DimensionType;

public class SkyRenderState {
    public DimensionType.Skybox skybox = DimensionType.Skybox.OVERWORLD;
    public int skyColor;
    public float sunAngle, moonAngle, starAngle;
    public int sunriseAndSunsetColor;
    public MoonPhase moonPhase;
    public float rainBrightness = 1f, starBrightness;
    public boolean shouldRenderDarkDisc;
}
