// Stand-in for NeoForge's AABBTicket: a box kept watered by FarmlandWaterManager until invalidated.
package net.neoforged.neoforge.common.ticket;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class AABBTicket {
    public final AABB bb;
    private final List<AABBTicket> holder;

    /** Joins the holder's list (the level's tickets) at once. */
    public AABBTicket(AABB bb, List<AABBTicket> holder) {
        this.bb = bb;
        this.holder = holder;
        holder.add(this);
    }

    public void invalidate() {
        holder.remove(this);
    }
}
