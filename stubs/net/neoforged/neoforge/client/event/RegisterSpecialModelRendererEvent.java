// Stand-in for NeoForge's RegisterSpecialModelRendererEvent: mod-bus event whose special item renderer codecs are kept by id in a static table.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterSpecialModelRendererEvent extends Event {
    /** Every special model renderer type registered: the id an item file names, and the codec reading its fields. */
    public static final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> RENDERERS = new LinkedHashMap<>();

    public void register(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
        if (RENDERERS.putIfAbsent(id, codec) != null) throw new IllegalStateException("Duplicate special renderer " + id);
    }
}
