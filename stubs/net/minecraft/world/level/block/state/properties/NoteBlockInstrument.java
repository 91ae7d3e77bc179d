// Stand-in for Minecraft's NoteBlockInstrument: the sound a note block makes over a block (stored, not played).
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP, BASEDRUM, BASS
}
