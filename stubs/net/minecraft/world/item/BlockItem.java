// Stand-in for Minecraft's BlockItem: an item that places its block where the player clicks, if the block can stand there.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        registerBlockItem(block, this);
    }

    /** Into the clicked block if it is replaceable, else against the clicked face; one item is used up. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = level.getBlockState(context.getClickedPos()).canBeReplaced()
                ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
        // Always the default state; Minecraft's asks the block for its placement state.
        BlockState state = block.defaultBlockState();
        if (!level.getBlockState(pos).canBeReplaced() || !state.canSurvive(level, pos) || !placeBlock(level, pos, state)) {
            return InteractionResult.FAIL;
        }
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }

    protected boolean placeBlock(Level level, BlockPos pos, BlockState state) {
        return level.setBlock(pos, state, Block.UPDATE_ALL);
    }
}
