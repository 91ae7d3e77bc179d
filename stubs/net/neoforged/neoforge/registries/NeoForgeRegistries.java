// Stand-in for NeoForge's NeoForgeRegistries.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
}
