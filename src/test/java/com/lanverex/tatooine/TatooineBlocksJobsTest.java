/*
 * Drives the Tatooine blocks and foods through the same server calls a player's clicks and item
 * use go through, all in one shared level of sand over sandstone. Each test works in its own x
 * range (0, 100, 200, 300, 400, 500 and up), so blocks and players left by one test stay clear of
 * the others. player() loads the chunk and puts a holding player beside a column. click() then
 * right-clicks the top face of a block, so anything placed lands one block higher. Growth is
 * driven by calling randomTick or the bonemeal methods directly with seeded RandomSources, so each
 * run takes the same steps.
 */
package com.lanverex.tatooine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.example.Example;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.FarmlandWaterManager;

import org.junit.jupiter.api.Test;

/** T1 to T6: the Tatooine blocks and foods, used, grown, placed and eaten in their own level. */
class TatooineBlocksJobsTest {
    /**
     * LEVEL's initializer reads HOST.server, so this field must stay declared above LEVEL; static
     * fields are initialized in source order.
     */
    private static final Example HOST = Example.start();
    /**
     * Every column has the same surface height, and the block list runs sand then sandstone; TOP
     * below names the topmost ground row the tests click on.
     */
    private static final ServerLevel LEVEL = HOST.server.createLevel(
            ResourceKey.create(Registries.DIMENSION, Lightsaber.id("tatooine_blocks_jobs")),
            new ChunkGenerator(MinecraftServer.GROUND, List.of(Blocks.SAND.defaultBlockState(), Blocks.SANDSTONE.defaultBlockState())));
    /**
     * Clicks aim at blocks at this y, and blocks placed by those clicks end up at TOP + 1.
     */
    private static final int TOP = MinecraftServer.GROUND - 1;

    /** A player standing next to the column at x, z, holding the stack in the main hand. */
    private static ServerPlayer player(int x, int z, ItemStack held) {
        // The chunk is generated before anything reads or sets blocks in the column, so the ground
        // is there to be clicked.
        LEVEL.getChunk(new BlockPos(x, TOP, z));
        ServerPlayer player = new ServerPlayer(LEVEL, "Builder" + x);
        // The player stands one column east of x, centred at x + 1.5, so a block placed above x, z
        // does not overlap the player.
        player.snapTo(x + 1.5, TOP + 1, z + 0.5, 0, 0);
        HOST.server.addPlayer(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player;
    }

    /** The player right-clicks the top face of the block at pos with what is in the main hand. */
    private static InteractionResult click(ServerPlayer player, BlockPos pos) {
        // The hit point is the centre of the top face and the face is UP, so a block item in hand
        // places into pos.above(), and a placed block is clicked through its own use logic.
        return player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos));
    }

    /**
     * The first click places the band; each later click on it flips PLAYING and returns SUCCESS.
     */
    @Test
    void usingTheBandTogglesPlaying() {
        BlockPos ground = new BlockPos(0, TOP, 0);
        ServerPlayer player = player(0, 0, new ItemStack(TatooineBlocks.CANTINA_BAND_ITEM.get()));
        click(player, ground);
        BlockPos band = ground.above();
        assertFalse(LEVEL.getBlockState(band).getValue(CantinaBandBlock.PLAYING));
        // The block entity whose client ticker plays the music comes with the block.
        assertInstanceOf(CantinaBandBlockEntity.class, LEVEL.getBlockEntity(band));
        assertEquals(InteractionResult.SUCCESS, click(player, band));
        assertTrue(LEVEL.getBlockState(band).getValue(CantinaBandBlock.PLAYING));
        // A second click turns PLAYING back off, so the block toggles rather than only switching
        // on.
        click(player, band);
        assertFalse(LEVEL.getBlockState(band).getValue(CantinaBandBlock.PLAYING));
    }

    /**
     * Items and blocks are paired by index: the item at i must place the block at i.
     */
    @Test
    void woodAndPlatingPlaceFromTheirItems() {
        List<Supplier<? extends Item>> items = List.of(TatooineBlocks.GNARLED_LOG_ITEM, TatooineBlocks.PETRIFIED_LOG_ITEM,
                TatooineBlocks.WRECK_PLATING_ITEM);
        List<Supplier<? extends Block>> blocks = List.of(TatooineBlocks.GNARLED_LOG, TatooineBlocks.PETRIFIED_LOG,
                TatooineBlocks.WRECK_PLATING);
        for (int i = 0; i < items.size(); i++) {
            // Columns at x 100, 104 and 108; the 4-block step keeps each player (at x + 1.5) and
            // each placed block apart from the next pair.
            BlockPos ground = new BlockPos(100 + 4 * i, TOP, 0);
            ServerPlayer player = player(ground.getX(), 0, new ItemStack(items.get(i).get(), 2));
            assertEquals(InteractionResult.SUCCESS, click(player, ground));
            assertTrue(LEVEL.getBlockState(ground.above()).is(blocks.get(i).get()));
            // Starting from a stack of 2, a count of 1 shows that exactly one item was used by the
            // placement.
            assertEquals(1, player.getMainHandItem().getCount());
        }
    }

    /**
     * One sapling grows by random ticks and one by bonemeal; the sapling also refuses stone
     * ground, and each grown tree must have a log at the sapling's spot and leaves above it.
     */
    @Test
    void saplingGrowsAGnarledTreeOnRandomTicksOrBoneMeal() {
        // Both positions are one above the ground row, where a sapling placed on the ground
        // stands; 20 blocks apart so the trees do not mix.
        BlockPos ticked = new BlockPos(200, TOP + 1, 0), fed = new BlockPos(220, TOP + 1, 0);
        // Stone goes at (222, TOP, 0), two columns east of fed, for the refusal check.
        LEVEL.setBlock(fed.offset(2, -1, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Placing the sapling on stone returns FAIL and puts nothing there.
        assertEquals(InteractionResult.FAIL, click(player(fed.getX() + 2, 0, new ItemStack(TatooineBlocks.GNARLED_SAPLING_ITEM.get())), fed.offset(2, -1, 0)));
        for (BlockPos pos : List.of(ticked, fed)) {
            // Clicking the ground below each position plants the sapling at that position.
            click(player(pos.getX(), 0, new ItemStack(TatooineBlocks.GNARLED_SAPLING_ITEM.get())), pos.below());
            assertTrue(LEVEL.getBlockState(pos).is(TatooineBlocks.GNARLED_SAPLING.get()));
        }
        // A fixed seed makes the same ticks and bonemeal rolls come out on every run.
        RandomSource random = RandomSource.create(8);
        // At most 200 random ticks; the loop stops as soon as the block at ticked is no longer the
        // sapling.
        for (int i = 0; i < 200 && LEVEL.getBlockState(ticked).is(TatooineBlocks.GNARLED_SAPLING.get()); i++) {
            LEVEL.getBlockState(ticked).randomTick(LEVEL, ticked, random);
        }
        SaplingBlock sapling = TatooineBlocks.GNARLED_SAPLING.get();
        for (int i = 0; i < 20 && LEVEL.getBlockState(fed).is(sapling); i++) {
            BlockState state = LEVEL.getBlockState(fed);
            // isBonemealSuccess is checked before performBonemeal, so a failed roll only uses up
            // one of the 20 tries.
            if (sapling.isBonemealSuccess(LEVEL, random, fed, state)) sapling.performBonemeal(LEVEL, random, fed, state);
        }
        for (BlockPos pos : List.of(ticked, fed)) {
            // The sapling's own position must now hold the trunk log; the state is printed on
            // failure.
            assertTrue(LEVEL.getBlockState(pos).is(TatooineBlocks.GNARLED_LOG.get()), LEVEL.getBlockState(pos).toString());
            int leaves = 0;
            // d runs over 729 = 9 x 9 x 9 cells: x offset d % 9 - 4 and z offset d / 9 % 9 - 4
            // each span -4..4, and y offset d / 81 + 2 spans 2..10. Example: d = 100 gives x -3, y
            // +3, z -2.
            for (int d = 0; d < 9 * 9 * 9; d++) {
                leaves += LEVEL.getBlockState(pos.offset(d % 9 - 4, d / 81 + 2, d / 9 % 9 - 4)).is(TatooineBlocks.GNARLED_LEAVES.get()) ? 1 : 0;
            }
            assertTrue(leaves > 0);
        }
    }

    /**
     * Hubba gourds plant a bush only on suitable ground; a fresh bush yields nothing; random ticks
     * ripen it to age 3; and harvesting it drops gourds and sets it back to age 1.
     */
    @Test
    void hubbaGourdPlantsABushThatRipensAndGivesGourds() {
        BlockPos ground = new BlockPos(300, TOP, 0), bush = ground.above();
        ServerPlayer player = player(300, 0, new ItemStack(TatooineBlocks.HUBBA_GOURD.get(), 2));
        // Stone at (302, TOP, 0) is the ground the gourd must refuse.
        LEVEL.setBlock(ground.offset(2, 0, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.FAIL, click(player, ground.offset(2, 0, 0)));
        assertEquals(InteractionResult.SUCCESS, click(player, ground));
        assertEquals(0, LEVEL.getBlockState(bush).getValue(HubbaBushBlock.AGE));
        // With an empty hand the next click is a bare-hand use of the bush, which at age 0 must
        // PASS.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(InteractionResult.PASS, click(player, bush));

        RandomSource random = RandomSource.create(4);
        // Ticking stops once the state no longer takes random ticks, which the next assertion
        // expects to happen at age 3; 200 ticks is only a cap.
        for (int i = 0; i < 200 && LEVEL.getBlockState(bush).isRandomlyTicking(); i++) {
            LEVEL.getBlockState(bush).randomTick(LEVEL, bush, random);
        }
        assertEquals(3, LEVEL.getBlockState(bush).getValue(HubbaBushBlock.AGE));
        assertEquals(InteractionResult.SUCCESS, click(player, bush));
        // The harvest sets the age to 1, not 0.
        assertEquals(1, LEVEL.getBlockState(bush).getValue(HubbaBushBlock.AGE));
        // Gourd entities are looked for in the bush's block box grown by one block each way, and
        // their stack counts are summed because one entity can hold more than one gourd.
        int gourds = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(bush).inflate(1)).stream()
                .filter(e -> e.getItem().is(TatooineBlocks.HUBBA_GOURD.get())).mapToInt(e -> e.getItem().getCount()).sum();
        assertTrue(gourds >= 1 && gourds <= 2, "gourds: " + gourds);
    }

    /**
     * The vaporator fills two blocks with a block entity only in the lower one, holds water
     * tickets for farmland around it, and takes both halves and the tickets with it when broken.
     */
    @Test
    void vaporatorStandsTwoHighAndWetsFarmlandUntilBroken() {
        BlockPos ground = new BlockPos(400, TOP, 0), lower = ground.above();
        ServerPlayer player = player(400, 0, new ItemStack(TatooineBlocks.MOISTURE_VAPORATOR_ITEM.get()));
        assertEquals(InteractionResult.SUCCESS, click(player, ground));
        assertTrue(LEVEL.getBlockState(lower).is(TatooineBlocks.MOISTURE_VAPORATOR.get()));
        assertTrue(LEVEL.getBlockState(lower.above()).is(TatooineBlocks.MOISTURE_VAPORATOR.get()));
        assertInstanceOf(VaporatorBlockEntity.class, LEVEL.getBlockEntity(lower));
        assertNull(LEVEL.getBlockEntity(lower.above()));
        // The corner 4 east and 4 north of the ground under it has a ticket, and the spot 5 blocks
        // straight east does not.
        assertTrue(FarmlandWaterManager.hasBlockWaterTicket(LEVEL, ground.offset(4, 0, -4)));
        assertFalse(FarmlandWaterManager.hasBlockWaterTicket(LEVEL, ground.offset(5, 0, 0)));

        // Only the upper half is broken, yet the lower half must go too and the ticket at the
        // corner must be released.
        assertTrue(player.gameMode.destroyBlock(lower.above()));
        assertTrue(LEVEL.getBlockState(lower).isAir());
        assertFalse(FarmlandWaterManager.hasBlockWaterTicket(LEVEL, ground.offset(4, 0, -4)));
    }

    /**
     * Each food is eaten from food level 10 while Slowness is active: the steak adds 8, and blue
     * milk adds 5, clears the effect and leaves a bucket.
     */
    @Test
    void aFoodFeedsAndBlueMilkClearsEffectsAndLeavesABucket() {
        List<Supplier<? extends Item>> foods = List.of(TatooineBlocks.BANTHA_STEAK, TatooineCreatures.BLUE_MILK);
        // Expected nutrition, paired by index with foods.
        int[] nutrition = {8, 5};
        for (int i = 0; i < foods.size(); i++) {
            ServerPlayer player = player(500 + 4 * i, 0, new ItemStack(foods.get(i).get()));
            // Starting at 10 leaves room for the largest gain (10 + 8 = 18) below the vanilla cap
            // of 20, so the sums are not clipped.
            player.getFoodData().setFoodLevel(10);
            // 600 ticks of Slowness cannot run out during the 32 ticks of eating, so an empty
            // effect list can come only from the milk.
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 600, 0));
            // CONSUME means eating has started; the food level and hand change only after the
            // ticks below.
            assertEquals(InteractionResult.CONSUME, player.getMainHandItem().getItem().use(LEVEL, player, InteractionHand.MAIN_HAND));
            HOST.tick(32);
            assertEquals(10 + nutrition[i], player.getFoodData().getFoodLevel(), foods.get(i).get().toString());
            // The last entry, blue milk, is the only food expected to clear effects and leave a
            // bucket; for the steak the hand must be empty.
            boolean milk = i == foods.size() - 1;
            assertEquals(milk, player.getActiveEffects().isEmpty());
            assertTrue(milk ? player.getMainHandItem().is(Items.BUCKET) : player.getMainHandItem().isEmpty());
        }
    }
}
