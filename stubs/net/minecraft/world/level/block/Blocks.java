// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names (as constants or by id), registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Each block declares the state properties the mod sets on it; everything else about it is a plain
 * full cube, a partial block (noOcclusion: not a whole cube) or a plant (no collision).
 */
public class Blocks {
    public static final Block AIR = register("air", block(Properties.of().air().replaceable().noCollision()));
    public static final Block STONE = register("stone", block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", block(Properties.of()));
    public static final Block GRAVEL = register("gravel", block(Properties.of()));
    public static final Block SAND = register("sand", block(Properties.of()));
    public static final Block SANDSTONE = register("sandstone", block(Properties.of()));
    public static final Block RED_SANDSTONE = register("red_sandstone", block(Properties.of()));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", block(Properties.of()));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().replaceable().noCollision().strength(-1.0F, 3600000.0F)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().noOcclusion()));

    private static final Supplier<Properties> FULL = Properties::of;
    private static final Supplier<Properties> PART = () -> Properties.of().noOcclusion();
    private static final Supplier<Properties> PLANT = () -> Properties.of().noCollision();
    private static final Supplier<Properties> GRASS = () -> Properties.of().noCollision().replaceable();

    static {
        // Water here is a plain block with no LEVEL property and none of Minecraft's fluid
        // behaviour; it only lacks collision, can be replaced and is marked liquid.
        register("water", block(Properties.of().noCollision().replaceable().liquid().strength(100.0F)));
        // Each block below is a plain Block with only the listed properties, unlike Minecraft,
        // which gives several more (WATERLOGGED on slabs, stairs, lanterns and bars, SHAPE on
        // stairs, HINGE and POWERED on doors, AGE on sugar cane, SNOWY on grass_block, connections
        // on fences and walls) and its own block class behaviour.
        many(FULL, none(), "smooth_sandstone", "cut_sandstone", "clay", "coarse_dirt", "dirt", "orange_terracotta",
                "brown_terracotta", "yellow_terracotta", "polished_andesite", "iron_block", "smooth_stone", "tinted_glass",
                "crafting_table", "smithing_table", "barrel", "hay_block", "light_gray_concrete", "note_block",
                "dark_oak_planks", "white_wool", "orange_wool", "light_gray_wool", "red_wool", "yellow_wool", "cyan_wool",
                "brown_wool");
        many(PART, none(), "andesite_wall", "cauldron", "brewing_stand", "hopper", "daylight_detector", "end_rod",
                "lightning_rod", "potted_cactus", "potted_dead_bush", "brown_carpet", "orange_carpet", "red_carpet",
                "yellow_carpet", "light_gray_carpet", "spruce_fence", "dark_oak_fence", "jungle_fence", "lily_pad");
        many(PLANT, none(), "sugar_cane");
        many(GRASS, none(), "short_grass", "fern");
        many(GRASS, of(BlockStateProperties.DOUBLE_BLOCK_HALF), "tall_grass");
        many(FULL, of(BlockStateProperties.AXIS), "bone_block");
        many(PART, of(BlockStateProperties.AXIS), "iron_chain");
        many(PART, of(BlockStateProperties.SLAB_TYPE), "smooth_sandstone_slab", "smooth_stone_slab");
        many(PART, of(BlockStateProperties.HANGING), "lantern", "soul_lantern");
        many(PART, of(BlockStateProperties.LEVEL_CAULDRON), "water_cauldron");
        many(PART, of(BlockStateProperties.CANDLES, BlockStateProperties.LIT), "candle", "white_candle", "orange_candle", "brown_candle");
        many(PART, of(BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH, BlockStateProperties.WEST),
                "iron_bars", "brown_stained_glass_pane");
        many(FULL, of(BlockStateProperties.HORIZONTAL_FACING), "smoker");
        many(PART, of(BlockStateProperties.HORIZONTAL_FACING), "anvil", "decorated_pot", "ladder", "red_wall_banner",
                "orange_wall_banner", "brown_wall_banner", "yellow_wall_banner", "white_wall_banner");
        many(PART, of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF), "sandstone_stairs",
                "smooth_sandstone_stairs", "spruce_stairs", "dark_oak_stairs", "jungle_stairs");
        many(PART, of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF, BlockStateProperties.OPEN),
                "iron_trapdoor", "spruce_trapdoor", "dark_oak_trapdoor", "jungle_trapdoor");
        many(PART, of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.ATTACH_FACE), "grindstone");
        many(PART, of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART), "white_bed", "red_bed",
                "brown_bed", "orange_bed", "light_gray_bed", "yellow_bed");
        many(PART, of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.DOUBLE_BLOCK_HALF), "spruce_door",
                "jungle_door", "acacia_door", "dark_oak_door");

        // These tags hold only the blocks added here, fewer than Minecraft's: its SAND tag also
        // has red_sand, its DIRT tag podzol and mycelium among others, and its TERRACOTTA tag
        // plain terracotta and every colour.
        BlockTags.SAND.add(SAND);
        for (String id : new String[] {"dirt", "coarse_dirt", "grass_block"}) BlockTags.DIRT.add(byId(id));
        for (String id : new String[] {"orange_terracotta", "brown_terracotta", "yellow_terracotta"}) BlockTags.TERRACOTTA.add(byId(id));
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block);
    }

    private static Block byId(String id) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(id));
    }

    private static void many(Supplier<Properties> properties, Property<?>[] declared, String... ids) {
        for (String id : ids) register(id, block(properties.get(), declared));
    }

    private static Property<?>[] none() {
        return new Property<?>[0];
    }

    private static Property<?>[] of(Property<?>... declared) {
        return declared;
    }

    /** A plain block declaring the given state properties. */
    private static Block block(Properties properties, Property<?>... declared) {
        return new Block(properties) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(declared);
            }
        };
    }
}
