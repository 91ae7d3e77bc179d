// Stand-in for NeoForge's CustomCloudsRenderer: draws a dimension's clouds; true when the vanilla clouds are skipped.
package net.neoforged.neoforge.client;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;

public interface CustomCloudsRenderer {
    boolean renderClouds(LevelRenderState level, Vec3 cameraPosition, CloudStatus cloudStatus, int cloudColor,
            float cloudHeight, int cloudRange, Matrix4fc modelView);
}
