// Stand-in for NeoForge's RegisterCustomEnvironmentEffectRendererEvent: mod-bus event whose sky and cloud renderers are kept by id in static tables.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.CustomCloudsRenderer;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

public class RegisterCustomEnvironmentEffectRendererEvent extends Event {
    /** Sky renderers by id (a dimension type's neoforge:custom_skybox attribute names one). */
    public static final Map<Identifier, CustomSkyboxRenderer> SKYBOXES = new LinkedHashMap<>();
    /** Cloud renderers by id (a dimension type's neoforge:custom_clouds attribute names one). */
    public static final Map<Identifier, CustomCloudsRenderer> CLOUDS = new LinkedHashMap<>();

    public void registerSkyboxRenderer(Identifier id, CustomSkyboxRenderer renderer) {
        SKYBOXES.put(id, renderer);
    }

    public void registerCloudRenderer(Identifier id, CustomCloudsRenderer renderer) {
        CLOUDS.put(id, renderer);
    }
}
