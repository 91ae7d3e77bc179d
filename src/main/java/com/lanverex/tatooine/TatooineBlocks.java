/*
 * Queues every Tatooine block, its block item, two block entity types and the planet's food items
 * for registration. Blocks and block entity types go on the two registers declared here, and items
 * go on Lightsaber.ITEMS. All entries are queued by static field initializers, which run in text
 * order when the class loads. Suppliers that call another holder's get() run later, when the
 * registry fires, so each one depends on the entry it reads being registered first. The hubba
 * gourd is both a food and the item that places the hubba bush, which has no item of its own.
 * register attaches only BLOCKS and BLOCK_ENTITIES to the mod bus.
 */
package com.lanverex.tatooine;

import com.lanverex.Lightsaber;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Tatooine blocks and their items: the cantina band, the gnarled tree, petrified
 * wood, wreck plating, the hubba bush, the moisture vaporator and the planet's foods.
 *
 * <p>The plating tier is made of plain {@link net.minecraft.world.level.block.Block}s
 * with no block entity.
 */
public final class TatooineBlocks {
	/**
	 * Holds only static registrations, so no instance is ever made.
	 */
	private TatooineBlocks() {
	}

	/**
	 * Declared before every field that calls into it, so it is already set when those static
	 * initializers run in text order. Every id queued here lands in the "lightsaber" namespace, so
	 * "cantina_band" becomes "lightsaber:cantina_band".
	 */
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("lightsaber");
	/**
	 * A separate register from BLOCKS, so register below has to attach it to the bus as well.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
		DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "lightsaber");

	// — Mos Eisley, the band ----------------------------------------------------------

	public static final DeferredBlock<CantinaBandBlock> CANTINA_BAND = BLOCKS.registerBlock(
		"cantina_band", CantinaBandBlock::new, properties -> properties.mapColor(MapColor.WOOD).strength(2.0F, 6.0F).sound(SoundType.WOOD)
	);
	/**
	 * The item reuses the block's id, so block and item share one registry name.
	 */
	public static final DeferredItem<net.minecraft.world.item.BlockItem> CANTINA_BAND_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("cantina_band", CANTINA_BAND);

	/**
	 * CANTINA_BAND.get() runs only inside the supplier, when block entity types are registered, so
	 * the block must be registered by then. The set holds just that one block, so only cantina
	 * band blocks can carry this entity.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CantinaBandBlockEntity>> CANTINA_BAND_ENTITY =
		BLOCK_ENTITIES.register(
			"cantina_band",
			() -> new BlockEntityType<>(CantinaBandBlockEntity::new, Set.of(CANTINA_BAND.get()))
		);

	// — The gnarled tree -------------------------------------------------------------

	public static final ResourceKey<ConfiguredFeature<?, ?>> GNARLED_TREE =
		ResourceKey.create(Registries.CONFIGURED_FEATURE, Lightsaber.id("gnarled_tree"));

	/**
	 * Only the middle slot of the grower, the normal tree feature, is filled. With no mega tree
	 * and no flower variant, the sapling can grow only GNARLED_TREE.
	 */
	public static final TreeGrower GNARLED_GROWER =
		new TreeGrower("lightsaber_gnarled", Optional.empty(), Optional.of(GNARLED_TREE), Optional.empty());

	/**
	 * The map colour depends on the axis. A log standing upright (axis Y) maps as
	 * TERRACOTTA_WHITE, and one lying along X or Z maps as TERRACOTTA_LIGHT_GRAY.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.RotatedPillarBlock> GNARLED_LOG = BLOCKS.registerBlock(
		"gnarled_log",
		net.minecraft.world.level.block.RotatedPillarBlock::new,
		properties -> properties
			.mapColor(state -> state.getValue(net.minecraft.world.level.block.RotatedPillarBlock.AXIS)
				== net.minecraft.core.Direction.Axis.Y ? MapColor.TERRACOTTA_WHITE : MapColor.TERRACOTTA_LIGHT_GRAY)
			.instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASS)
			.strength(2.0F)
			.sound(SoundType.WOOD)
			.ignitedByLava()
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> GNARLED_LOG_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("gnarled_log", GNARLED_LOG);

	/**
	 * strength(2.0F, 3.0F) gives hardness 2 and blast resistance 3. The stairs and slab below copy
	 * these properties whole.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.Block> GNARLED_PLANKS = BLOCKS.registerSimpleBlock(
		"gnarled_planks",
		properties -> properties.mapColor(MapColor.TERRACOTTA_ORANGE)
			.instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASS)
			.strength(2.0F, 3.0F)
			.sound(SoundType.WOOD)
			.ignitedByLava()
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> GNARLED_PLANKS_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("gnarled_planks", GNARLED_PLANKS);

	/**
	 * Both suppliers call GNARLED_PLANKS.get() while blocks are being registered. They work only
	 * because the planks are queued earlier in the same register, so keep this entry after
	 * GNARLED_PLANKS.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.StairBlock> GNARLED_STAIRS = BLOCKS.registerBlock(
		"gnarled_stairs",
		properties -> new net.minecraft.world.level.block.StairBlock(GNARLED_PLANKS.get().defaultBlockState(), properties),
		() -> net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(GNARLED_PLANKS.get())
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> GNARLED_STAIRS_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("gnarled_stairs", GNARLED_STAIRS);

	/**
	 * Copies every planks property, sound and flammability included, so changing the planks
	 * changes the slab too.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.SlabBlock> GNARLED_SLAB = BLOCKS.registerBlock(
		"gnarled_slab",
		net.minecraft.world.level.block.SlabBlock::new,
		() -> net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(GNARLED_PLANKS.get())
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> GNARLED_SLAB_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("gnarled_slab", GNARLED_SLAB);

	/**
	 * The first constructor argument, 0.01f, is the leaf-particle chance. The properties keep
	 * leaves from suffocating mobs, blocking view or conducting redstone. Random ticks are on, and
	 * pistons destroy the block rather than push it.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.UntintedParticleLeavesBlock> GNARLED_LEAVES = BLOCKS.registerBlock(
		"gnarled_leaves",
		properties -> new net.minecraft.world.level.block.UntintedParticleLeavesBlock(
			0.01f,
			net.minecraft.core.particles.ColorParticleOption.create(
				net.minecraft.core.particles.ParticleTypes.TINTED_LEAVES, 0xFF8D9660
			),
			properties
		),
		properties -> properties
			.mapColor(MapColor.PLANT)
			.strength(0.2F)
			.randomTicks()
			.sound(SoundType.GRASS)
			.noOcclusion()
			.isSuffocating((state, level, pos) -> false)
			.isViewBlocking((state, level, pos) -> false)
			.ignitedByLava()
			.pushReaction(PushReaction.DESTROY)
			.isRedstoneConductor((state, level, pos) -> false)
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> GNARLED_LEAVES_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("gnarled_leaves", GNARLED_LEAVES);

	/**
	 * Random ticks are what drive growth through GNARLED_GROWER. With no collision and instant
	 * breaking, the sapling behaves like other plants.
	 */
	public static final DeferredBlock<GnarledSaplingBlock> GNARLED_SAPLING = BLOCKS.registerBlock(
		"gnarled_sapling",
		properties -> new GnarledSaplingBlock(GNARLED_GROWER, properties),
		properties -> properties.mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> GNARLED_SAPLING_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("gnarled_sapling", GNARLED_SAPLING);

	// — The wastes: petrified wood, wreck plating ---------------------------------------

	public static final DeferredBlock<net.minecraft.world.level.block.RotatedPillarBlock> PETRIFIED_LOG = BLOCKS.registerBlock(
		"petrified_log",
		net.minecraft.world.level.block.RotatedPillarBlock::new,
		properties -> properties
			.mapColor(MapColor.TERRACOTTA_BROWN)
			.instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
			.requiresCorrectToolForDrops()
			.strength(1.8F, 6.0F)
			.sound(SoundType.STONE)
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> PETRIFIED_LOG_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("petrified_log", PETRIFIED_LOG);

	/**
	 * Same colour, instrument, tool rule and strength as the petrified log, but with a different
	 * sound. Without the correct tool it drops nothing.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.Block> POLISHED_PETRIFIED_WOOD = BLOCKS.registerSimpleBlock(
		"polished_petrified_wood",
		properties -> properties
			.mapColor(MapColor.TERRACOTTA_BROWN)
			.instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
			.requiresCorrectToolForDrops()
			.strength(1.8F, 6.0F)
			.sound(SoundType.POLISHED_DEEPSLATE)
	);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> POLISHED_PETRIFIED_WOOD_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("polished_petrified_wood", POLISHED_PETRIFIED_WOOD);

	// The hull tier: metal plating in three shades.
	public static final DeferredBlock<net.minecraft.world.level.block.Block> WRECK_PLATING = plating("wreck_plating", MapColor.COLOR_LIGHT_GRAY);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> WRECK_PLATING_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("wreck_plating", WRECK_PLATING);

	/**
	 * Identical to wreck plating except for the map colour.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.Block> DARK_WRECK_PLATING = plating("dark_wreck_plating", MapColor.COLOR_GRAY);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> DARK_WRECK_PLATING_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("dark_wreck_plating", DARK_WRECK_PLATING);

	/**
	 * Identical to wreck plating except for the map colour.
	 */
	public static final DeferredBlock<net.minecraft.world.level.block.Block> SCORCHED_PLATING = plating("scorched_plating", MapColor.COLOR_BLACK);
	public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem> SCORCHED_PLATING_ITEM =
		Lightsaber.ITEMS.registerSimpleBlockItem("scorched_plating", SCORCHED_PLATING);

	/**
	 * Queues a block whose properties are shared across the whole plating tier, with only the id
	 * and map colour varying. The caller has to register the matching item itself.
	 */
	private static DeferredBlock<net.minecraft.world.level.block.Block> plating(String id, MapColor color) {
		return BLOCKS.registerSimpleBlock(id, properties -> properties
			.mapColor(color)
			.requiresCorrectToolForDrops()
			.strength(3.0F, 6.0F)
			.sound(SoundType.METAL));
	}

	// — Flora and fixtures -------------------------------------------------------------

	public static final DeferredBlock<HubbaBushBlock> HUBBA_BUSH = BLOCKS.registerBlock(
		"hubba_bush", HubbaBushBlock::new, properties -> properties
			.mapColor(MapColor.PLANT)
			.randomTicks()
			.noCollision()
			.sound(SoundType.SWEET_BERRY_BUSH)
			.pushReaction(PushReaction.DESTROY)
	);

	/**
	 * noOcclusion keeps it from hiding the faces of neighbouring blocks. Pistons break it instead
	 * of moving it.
	 */
	public static final DeferredBlock<MoistureVaporatorBlock> MOISTURE_VAPORATOR = BLOCKS.registerBlock(
		"moisture_vaporator", MoistureVaporatorBlock::new, properties -> properties
			.mapColor(MapColor.METAL)
			.requiresCorrectToolForDrops()
			.strength(3.0F, 6.0F)
			.sound(SoundType.METAL)
			.noOcclusion()
			.pushReaction(PushReaction.DESTROY)
	);
	/**
	 * MOISTURE_VAPORATOR.get() runs only inside the supplier, so it relies on the block being
	 * registered before block entity types are.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VaporatorBlockEntity>> VAPORATOR_ENTITY =
		BLOCK_ENTITIES.register(
			"moisture_vaporator",
			() -> new BlockEntityType<>(VaporatorBlockEntity::new, Set.of(MOISTURE_VAPORATOR.get()))
		);
	/**
	 * Built as a DoubleHighBlockItem rather than a simple block item. useBlockDescriptionPrefix
	 * gives the item the block's translation key.
	 */
	public static final DeferredItem<net.minecraft.world.item.DoubleHighBlockItem> MOISTURE_VAPORATOR_ITEM =
		Lightsaber.ITEMS.registerItem(
			"moisture_vaporator",
			properties -> new net.minecraft.world.item.DoubleHighBlockItem(MOISTURE_VAPORATOR.get(), properties.useBlockDescriptionPrefix())
		);

	// — Hubba, pallie, bantha ------------------------------------------------------------

	public static final DeferredItem<net.minecraft.world.item.BlockItem> HUBBA_GOURD = Lightsaber.ITEMS.registerItem(
		"hubba_gourd",
		properties -> new net.minecraft.world.item.BlockItem(
			HUBBA_BUSH.get(),
			properties.useItemDescriptionPrefix().food(
				new net.minecraft.world.food.FoodProperties.Builder().nutrition(3).saturationModifier(0.4F).build()
			)
		)
	);

	/**
	 * Each food's saturation is nutrition × modifier × 2. Here that is 6 × 0.6 × 2 = 7.2.
	 */
	public static final DeferredItem<net.minecraft.world.item.Item> ROASTED_HUBBA_GOURD = food("roasted_hubba_gourd", 6, 0.6F);
	public static final DeferredItem<net.minecraft.world.item.Item> PALLIE_FRUIT = food("pallie_fruit", 4, 0.3F);
	public static final DeferredItem<net.minecraft.world.item.Item> BANTHA_MEAT = food("bantha_meat", 3, 0.3F);
	/**
	 * Highest of the four foods: 8 nutrition and 8 × 0.8 × 2 = 12.8 saturation.
	 */
	public static final DeferredItem<net.minecraft.world.item.Item> BANTHA_STEAK = food("bantha_steak", 8, 0.8F);

	/**
	 * Queues a plain edible item under id on Lightsaber.ITEMS, built from the given nutrition and
	 * saturation modifier.
	 */
	private static DeferredItem<net.minecraft.world.item.Item> food(String id, int nutrition, float saturation) {
		return Lightsaber.ITEMS.registerItem(
			id,
			properties -> new net.minecraft.world.item.Item(properties.food(
				new net.minecraft.world.food.FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build()
			))
		);
	}

	/**
	 * Must be given the mod event bus before the registry events fire. Calling it also loads the
	 * class, which queues every entry above first.
	 */
	public static void register(IEventBus modEventBus) {
		BLOCKS.register(modEventBus);
		BLOCK_ENTITIES.register(modEventBus);
	}
}
