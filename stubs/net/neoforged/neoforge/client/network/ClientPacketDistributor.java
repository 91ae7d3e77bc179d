// Stand-in for NeoForge's ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

public class ClientPacketDistributor {
}
