// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracted for one frame, plus NeoForge's extra render data.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks, partialTick;
    public int lightCoords, outlineColor;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        renderData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }
}
