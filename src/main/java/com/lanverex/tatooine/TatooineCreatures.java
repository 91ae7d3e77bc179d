/*
 * Queues three mob types on Lightsaber.ENTITIES, plus their spawn eggs, a sword-like gaffi stick
 * and a blue milk bucket on Lightsaber.ITEMS. As a subscriber for the "lightsaber" mod, it also
 * handles two events. One gives each mob type its attribute set, and the other sets where and
 * under which rules each mob may spawn naturally. Both handlers call the holders' get(), so they
 * rely on the entity types being registered before those events fire.
 */
package com.lanverex.tatooine;

import com.lanverex.Lightsaber;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Tatooine's creatures: the tusken raider, the jawa, and the bantha, with their spawn
 * eggs, the gaffi stick and the blue milk bucket.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class TatooineCreatures {
	/**
	 * Holds only static registrations, so no instance is ever made.
	 */
	private TatooineCreatures() {
	}

	/**
	 * MONSTER places raiders under the hostile spawn cap. sized gives a 0.6-wide, 1.95-tall hitbox
	 * with eyes at 1.74, and clients track the mob within 10 chunks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<TuskenRaider>> TUSKEN_RAIDER =
		Lightsaber.ENTITIES.registerEntityType(
			"tusken_raider",
			TuskenRaider::new,
			MobCategory.MONSTER,
			builder -> builder.sized(0.6F, 1.95F).eyeHeight(1.74F).clientTrackingRange(10)
		);

	/**
	 * CREATURE places jawas under the passive-animal cap. The 0.42 by 1.2 hitbox is the smallest
	 * of the three.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<Jawa>> JAWA =
		Lightsaber.ENTITIES.registerEntityType(
			"jawa",
			Jawa::new,
			MobCategory.CREATURE,
			builder -> builder.sized(0.42F, 1.2F).eyeHeight(1.02F).clientTrackingRange(10)
		);

	/**
	 * 1.5 wide and 2.3 tall, with eyes at 2.05, the largest hitbox here.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<Bantha>> BANTHA =
		Lightsaber.ENTITIES.registerEntityType(
			"bantha",
			Bantha::new,
			MobCategory.CREATURE,
			builder -> builder.sized(1.5F, 2.3F).eyeHeight(2.05F).clientTrackingRange(10)
		);

	/**
	 * TUSKEN_RAIDER.get() runs when the item is built, so the entity type must already be
	 * registered by then.
	 */
	public static final DeferredItem<net.minecraft.world.item.SpawnEggItem> TUSKEN_RAIDER_SPAWN_EGG =
		Lightsaber.ITEMS.registerItem(
			"tusken_raider_spawn_egg",
			properties -> new net.minecraft.world.item.SpawnEggItem(properties.spawnEgg(TUSKEN_RAIDER.get()))
		);
	public static final DeferredItem<net.minecraft.world.item.SpawnEggItem> JAWA_SPAWN_EGG =
		Lightsaber.ITEMS.registerItem(
			"jawa_spawn_egg",
			properties -> new net.minecraft.world.item.SpawnEggItem(properties.spawnEgg(JAWA.get()))
		);
	public static final DeferredItem<net.minecraft.world.item.SpawnEggItem> BANTHA_SPAWN_EGG =
		Lightsaber.ITEMS.registerItem(
			"bantha_spawn_egg",
			properties -> new net.minecraft.world.item.SpawnEggItem(properties.spawnEgg(BANTHA.get()))
		);

	/**
	 * The sword setup receives 4.5 and -3.0 as its attack damage and speed values on top of iron's
	 * stats. A speed of -3.0 against the base of 4.0 leaves about one full swing per second.
	 */
	public static final DeferredItem<net.minecraft.world.item.Item> GAFFI_STICK = Lightsaber.ITEMS.registerItem(
		"gaffi_stick",
		properties -> new net.minecraft.world.item.Item(
			properties.sword(net.minecraft.world.item.ToolMaterial.IRON, 4.5F, -3.0F)
		)
	);

	/**
	 * A blue milk bucket: drunk like food, consumed like a milk bucket, and leaves an
	 * empty bucket behind.
	 */
	public static final DeferredItem<net.minecraft.world.item.Item> BLUE_MILK = Lightsaber.ITEMS.registerItem(
		"blue_milk_bucket",
		properties -> new net.minecraft.world.item.Item(properties.craftRemainder(net.minecraft.world.item.Items.BUCKET)
			.food(new net.minecraft.world.food.FoodProperties(5, 0.6F, true), Consumables.MILK_BUCKET)
			.usingConvertsTo(net.minecraft.world.item.Items.BUCKET)
			.stacksTo(1))
	);

	/**
	 * Empty by design: calling it only loads the class, which runs the static initializers that
	 * queue every registration.
	 */
	public static void init() {
	}

	/**
	 * A living entity type with no attribute set cannot be spawned, so each of the three types
	 * needs an entry here.
	 */
	@SubscribeEvent
	static void attributes(EntityAttributeCreationEvent event) {
		event.put(TUSKEN_RAIDER.get(), TuskenRaider.createAttributes().build());
		event.put(JAWA.get(), Jawa.createAttributes().build());
		event.put(BANTHA.get(), Bantha.createAttributes().build());
	}

	/**
	 * REPLACE overrides any placement already registered for each type. ON_GROUND spawning
	 * measured by MOTION_BLOCKING_NO_LEAVES puts mobs on the surface below tree canopies, not on
	 * top of them.
	 */
	@SubscribeEvent
	static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
		event.register(
			TUSKEN_RAIDER.get(),
			SpawnPlacementTypes.ON_GROUND,
			Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
			TuskenRaider::checkSpawnRules,
			RegisterSpawnPlacementsEvent.Operation.REPLACE
		);
		event.register(
			JAWA.get(),
			SpawnPlacementTypes.ON_GROUND,
			Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
			Jawa::checkSpawnRules,
			RegisterSpawnPlacementsEvent.Operation.REPLACE
		);
		// The bantha has no rule method of its own and falls back to the generic
		// Mob.checkMobSpawnRules.
		event.register(
			BANTHA.get(),
			SpawnPlacementTypes.ON_GROUND,
			Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
			(type, level, spawnReason, pos, random) -> net.minecraft.world.entity.Mob.checkMobSpawnRules(
				type, level, spawnReason, pos, random
			),
			RegisterSpawnPlacementsEvent.Operation.REPLACE
		);
	}
}
