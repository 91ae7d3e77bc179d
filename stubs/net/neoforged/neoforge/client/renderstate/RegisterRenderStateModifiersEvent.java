// Stand-in for NeoForge's RegisterRenderStateModifiersEvent: keeps the registered modifiers; EntityRenderer runs the matching ones after each extraction.
package net.neoforged.neoforge.client.renderstate;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class RegisterRenderStateModifiersEvent extends Event {
    /** A modifier for the renderers of one class (and its subclasses). */
    public record EntityModifier(Class<?> rendererClass, BiConsumer<Entity, EntityRenderState> modifier) {
    }

    public static final List<EntityModifier> ENTITY_MODIFIERS = new ArrayList<>();
    public static final List<AvatarRenderStateModifier> AVATAR_MODIFIERS = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            Class<? extends EntityRenderer<? extends E, ? extends S>> rendererClass, BiConsumer<E, S> modifier) {
        ENTITY_MODIFIERS.add(new EntityModifier(rendererClass, (BiConsumer<Entity, EntityRenderState>) modifier));
    }

    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            TypeToken<? extends EntityRenderer<? extends E, ? extends S>> rendererType, BiConsumer<E, S> modifier) {
        Class<? extends EntityRenderer<? extends E, ? extends S>> rendererClass = castClass(rendererType.getRawType());
        registerEntityModifier(rendererClass, modifier);
    }

    public void registerAvatarEntityModifier(AvatarRenderStateModifier modifier) {
        AVATAR_MODIFIERS.add(modifier);
    }

    /** Runs the modifiers registered for this renderer on a freshly extracted state. */
    public static void applyModifiers(EntityRenderer<?, ?> renderer, Entity entity, EntityRenderState state) {
        for (EntityModifier modifier : ENTITY_MODIFIERS) {
            if (modifier.rendererClass().isInstance(renderer)) modifier.modifier().accept(entity, state);
        }
        if (renderer instanceof AvatarRenderer<?> && state instanceof AvatarRenderState avatarState) {
            for (AvatarRenderStateModifier modifier : AVATAR_MODIFIERS) {
                modifier.accept((Avatar & ClientAvatarEntity) entity, avatarState);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <C> C castClass(Class<?> type) {
        return (C) type;
    }
}
