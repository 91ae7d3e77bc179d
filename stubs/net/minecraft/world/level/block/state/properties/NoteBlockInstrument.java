// Stand-in for Minecraft's NoteBlockInstrument: the sound a note block makes over a block (not kept, not played).
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    /**
     * Minecraft has more.
     */
    BASEDRUM, BASS
}
