// Stand-in for NeoForge's RegisterRenderPipelinesEvent: mod-bus event whose pipelines are kept in a static list.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.neoforged.bus.api.Event;

public class RegisterRenderPipelinesEvent extends Event {
    /** Every pipeline registered, in order. */
    public static final List<RenderPipeline> PIPELINES = new ArrayList<>();

    public void registerPipeline(RenderPipeline pipeline) {
        PIPELINES.add(pipeline);
    }
}
