// Stand-in for NeoForge's AABBTicket.
package net.neoforged.neoforge.common.ticket;

public class AABBTicket {
}
