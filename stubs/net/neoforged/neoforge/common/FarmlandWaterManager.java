// Stand-in for NeoForge's FarmlandWaterManager: per-level water tickets (boxes that count as watered for farmland).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ticket.AABBTicket;

public class FarmlandWaterManager {
    private static final Map<Level, List<AABBTicket>> TICKETS = new WeakHashMap<>();

    public static AABBTicket addAABBTicket(Level level, AABB box) {
        return new AABBTicket(box, TICKETS.computeIfAbsent(level, key -> new ArrayList<>()));
    }

    /** Whether a valid ticket's box holds the centre of this block. */
    public static boolean hasBlockWaterTicket(Level level, BlockPos pos) {
        return TICKETS.getOrDefault(level, List.of()).stream()
                .anyMatch(ticket -> ticket.bb.contains(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
    }
}
