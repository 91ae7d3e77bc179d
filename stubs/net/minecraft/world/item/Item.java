// Stand-in for Minecraft's Item: what its Properties set that is read (components, food, attribute modifiers), and the use hooks items override.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    final Map<DataComponentType<?>, Object> components;
    private final @Nullable FoodProperties food;
    private final @Nullable Consumable consumable;
    private final @Nullable ItemLike usingConvertsTo;
    private final ItemAttributeModifiers attributeModifiers;
    private final boolean blockDescriptionPrefix;

    /**
     * Needs no item id in its Properties, unlike Minecraft, whose Item constructor throws when no
     * id was set.
     */
    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.food = properties.food;
        this.consumable = properties.consumable;
        this.usingConvertsTo = properties.usingConvertsTo;
        this.attributeModifiers = properties.attributeModifiers;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    /** The item that stands for this block (its BlockItem), or air. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    static void registerBlockItem(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return (blockDescriptionPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** Food and drink start being used (the entity finishes them after getUseDuration); other items do nothing. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (consumable == null || food != null && !food.canAlwaysEat() && !player.getFoodData().needsFood()) {
            return InteractionResult.PASS;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Eats or drinks one: food feeds a player, the consume effects run, and an emptied stack becomes what it converts to. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (consumable == null) return stack;
        if (food != null && entity instanceof Player player) player.getFoodData().eat(food);
        consumable.onConsume().forEach(effect -> effect.accept(entity));
        stack.consume(1, entity);
        // Only an emptied stack converts here; Minecraft's use remainder also gives the converted
        // item to a player whose stack still has some left.
        return usingConvertsTo != null && stack.isEmpty() ? new ItemStack(usingConvertsTo) : stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return consumable != null ? consumable.consumeTicks() : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return consumable != null ? consumable.animation() : ItemUseAnimation.NONE;
    }

    /** The use key let go early; true if the item did something. */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
    }

    /** Runs each tick of a dropped stack; true skips the item entity's own update. */
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        return false;
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Always 1 here; Minecraft's item takes the speed from the stack's tool component when it
        // has one.
        return 1.0F;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        return attributeModifiers;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return true;
    }

    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        @Nullable FoodProperties food;
        @Nullable Consumable consumable;
        @Nullable ItemLike usingConvertsTo;
        @Nullable EntityType<?> spawnEggType;
        ItemAttributeModifiers attributeModifiers = ItemAttributeModifiers.EMPTY;
        boolean blockDescriptionPrefix;

        /**
         * Ignored here, as are rarity, fireResistant and craftRemainder below; Minecraft's
         * Properties records each of them on the item.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return this;
        }

        public Properties fireResistant() {
            return this;
        }

        /** A component every new stack of the item starts with. */
        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties food(FoodProperties food) {
            return food(food, Consumables.DEFAULT_FOOD);
        }

        public Properties food(FoodProperties food, Consumable consumable) {
            this.food = food;
            this.consumable = consumable;
            return this;
        }

        public Properties craftRemainder(Item item) {
            return this;
        }

        public Properties usingConvertsTo(ItemLike item) {
            this.usingConvertsTo = item;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }

        /** Attack damage (+ the material's bonus) and speed in the main hand. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Sets only the attack modifiers; Minecraft's sword properties also add durability, a
            // repair material, enchantability and a tool component.
            this.attributeModifiers = ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                            attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                            attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build();
            return this;
        }

        /** Armour, toughness and knockback resistance in the piece's slot. */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            Identifier id = Identifier.withDefaultNamespace("armor." + type.name().toLowerCase());
            // Only attribute modifiers here; Minecraft's armour properties also add durability, an
            // equippable component, enchantability and a repair material.
            ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, material.defense().getOrDefault(type, 0),
                            AttributeModifier.Operation.ADD_VALUE), type.slot())
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, material.toughness(),
                            AttributeModifier.Operation.ADD_VALUE), type.slot());
            if (material.knockbackResistance() > 0) {
                builder.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.knockbackResistance(),
                        AttributeModifier.Operation.ADD_VALUE), type.slot());
            }
            this.attributeModifiers = builder.build();
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties useItemDescriptionPrefix() {
            this.blockDescriptionPrefix = false;
            return this;
        }
    }
}
