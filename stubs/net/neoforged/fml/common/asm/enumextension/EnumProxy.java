// Stand-in for NeoForge's EnumProxy.
package net.neoforged.fml.common.asm.enumextension;

public class EnumProxy<T> {
}
