// Stand-in for Minecraft's ItemModelResolver: reads an item's client item file (assets/<ns>/items/<id>.json), picks the model for the display context and bakes its special renderer.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;

public class ItemModelResolver {
    private static final Map<String, Optional<SpecialModelRenderer<?>>> BAKED = new HashMap<>();

    /** Fills the state for the stack seen in a display context ("gui", "firstperson_righthand", ...). */
    public static void updateForTopItem(ItemStackRenderState state, ItemStack stack, String displayContext) {
        if (stack.isEmpty()) {
            state.set(ItemStack.EMPTY, null);
            return;
        }
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        state.set(stack, BAKED.computeIfAbsent(item + "#" + displayContext, key -> bake(item, displayContext)).orElse(null));
    }

    private static Optional<SpecialModelRenderer<?>> bake(Identifier item, String displayContext) {
        Identifier file = Identifier.fromNamespaceAndPath(item.getNamespace(), "items/" + item.getPath() + ".json");
        try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
            JsonObject model = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("model");
            while (type(model).equals("minecraft:select")) {
                JsonObject chosen = model.getAsJsonObject("fallback");
                for (JsonElement entry : model.getAsJsonArray("cases")) {
                    JsonElement when = entry.getAsJsonObject().get("when");
                    // Unlike the game, which reads the property a select model names, this loop
                    // takes the first case whose "when" JSON text holds the display context in
                    // quotes, whatever that property is, and falls back to "fallback" when none
                    // matches.
                    if (when.toString().contains("\"" + displayContext + "\"")) {
                        chosen = entry.getAsJsonObject().getAsJsonObject("model");
                        break;
                    }
                }
                model = chosen;
            }
            // Item models that are not special get no renderer here, so they are never drawn,
            // unlike the game, which renders plain item models.
            if (model == null || !type(model).equals("minecraft:special")) return Optional.empty();
            JsonObject special = model.getAsJsonObject("model");
            MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec = RegisterSpecialModelRendererEvent.RENDERERS.get(Identifier.parse(type(special)));
            if (codec == null) throw new IllegalStateException("No special renderer type " + type(special));
            return Optional.of(codec.decode(special).getOrThrow().bake(new SpecialModelRenderer.BakingContext()));
        } catch (java.io.IOException e) {
            return Optional.empty();
        }
    }

    private static String type(JsonObject model) {
        return model == null ? "" : model.get("type").getAsString();
    }
}
