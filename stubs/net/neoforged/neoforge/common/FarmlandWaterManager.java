// Stand-in for NeoForge's FarmlandWaterManager.
package net.neoforged.neoforge.common;

public class FarmlandWaterManager {
}
