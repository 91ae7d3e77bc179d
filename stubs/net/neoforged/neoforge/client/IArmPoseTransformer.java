// Stand-in for NeoForge's IArmPoseTransformer.
package net.neoforged.neoforge.client;

public class IArmPoseTransformer {
}
