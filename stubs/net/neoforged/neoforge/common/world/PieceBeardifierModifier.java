// Stand-in for NeoForge's PieceBeardifierModifier.
package net.neoforged.neoforge.common.world;

public interface PieceBeardifierModifier {
}
