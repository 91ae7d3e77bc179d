// Stand-in for FML's ModContainer: the loader's handle on the mod, passed to its constructor (nothing in it is read).
package net.neoforged.fml;

public class ModContainer {
}
