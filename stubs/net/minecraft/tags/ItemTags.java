// Stand-in for Minecraft's ItemTags: the item tags the mod names (armour repair materials); nothing is in them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> REPAIRS_LEATHER_ARMOR = create("repairs_leather_armor");
    public static final TagKey<Item> REPAIRS_IRON_ARMOR = create("repairs_iron_armor");

    private static TagKey<Item> create(String path) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
    }
}
