// Stand-in for Minecraft's SkyRenderer: its buffers and targets by name; each vanilla sky piece drawn is recorded in drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.MoonPhase;

public class SkyRenderer {
    /** A texture or render target; its views and sampler are named after it. */
    public record Texture(String name) {
        public String getColorTextureView() {
            return name + ":color";
        }

        public String getDepthTextureView() {
            return name + ":depth";
        }

        public String getTextureView() {
            return name;
        }

        public String getSampler() {
            return name + ":sampler";
        }
    }

    public final GpuBuffer sunBuffer = new GpuBuffer("sun", null);
    public final GpuBuffer moonBuffer = new GpuBuffer("moon phases", null);
    public final RenderSystem.AutoStorageIndexBuffer quadIndices = new RenderSystem.AutoStorageIndexBuffer();
    public final Texture renderTarget = new Texture("main");
    public final Texture celestialsAtlas = new Texture("celestials");
    /** The vanilla sky pieces drawn (and the vanilla clouds, drawn by the level renderer), in order. */
    public final List<String> drawn = new ArrayList<>();

    /**
     * Each piece here only records its name and ignores its arguments, while the game draws it.
     */
    public void renderSkyDisc(int skyColor) {
        drawn.add("sky_disc");
    }

    public void renderSunriseAndSunset(PoseStack poseStack, float sunAngle, int color) {
        drawn.add("sunrise_and_sunset");
    }

    public void renderSunMoonAndStars(PoseStack poseStack, float sunAngle, float moonAngle, float starAngle,
            MoonPhase moonPhase, float rainBrightness, float starBrightness) {
        drawn.add("sun_moon_and_stars");
    }

    public void renderDarkDisc() {
        drawn.add("dark_disc");
    }
}
