// Stand-in for Minecraft's EntityDataSerializers: the value kinds entities synchronise.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>();
}
