// Stand-in for NeoForge's RegisterClientExtensionsEvent: mod-bus event that puts item client extensions into IClientItemExtensions.REGISTERED.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    public void registerItem(IClientItemExtensions extensions, ItemLike... items) {
        for (ItemLike item : items) {
            if (IClientItemExtensions.REGISTERED.putIfAbsent(item.asItem(), extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for " + item.asItem());
            }
        }
    }
}
