/*
 * Keeps farmland near this block hydrated by holding a NeoForge farmland-water ticket on the
 * server side only. The ticket is taken once on load and given up when the block entity is removed
 * or its chunk unloads.
 */
package com.lanverex.tatooine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.FarmlandWaterManager;
import net.neoforged.neoforge.common.ticket.AABBTicket;

public class VaporatorBlockEntity extends BlockEntity {
    private static final int REACH = 4;

    private AABBTicket ticket;

    public VaporatorBlockEntity(BlockPos pos, BlockState state) {
        super(TatooineBlocks.VAPORATOR_ENTITY.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Skipping when a ticket already exists stops a second onLoad from adding a duplicate
        // ticket that would then never be released.
        if (level == null || level.isClientSide() || ticket != null) return;

        BlockPos p = getBlockPos();
        // The box spans 9 by 9 columns centred on the block, from one below it to its own level;
        // for a block at (10, 64, 10) it runs from (6, 63, 6) to (15, 65, 15).
        ticket =
                FarmlandWaterManager.addAABBTicket(
                        level,
                        new AABB(
                                p.getX() - REACH,
                                p.getY() - 1,
                                p.getZ() - REACH,
                                p.getX() + REACH + 1,
                                p.getY() + 1,
                                p.getZ() + REACH + 1));
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        release();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        release();
    }

    /**
     * Clearing the field after invalidating makes repeat calls do nothing, such as a chunk unload
     * followed by removal.
     */
    private void release() {
        if (ticket != null) {
            ticket.invalidate();
            ticket = null;
        }
    }
}
