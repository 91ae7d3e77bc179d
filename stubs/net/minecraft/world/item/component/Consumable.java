// Stand-in for Minecraft's Consumable: how long an item takes to eat or drink, its animation, and what consuming it does to the consumer.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemUseAnimation;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, List<Consumer<LivingEntity>> onConsume) {
    public int consumeTicks() {
        return (int) (consumeSeconds * 20.0F);
    }
}
