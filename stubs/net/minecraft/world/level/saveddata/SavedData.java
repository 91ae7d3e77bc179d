// Stand-in for Minecraft's SavedData: data kept with a world (nothing is written to disk, so the dirty mark is not kept).
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    /**
     * Empty here; Minecraft flags the data for saving.
     */
    public void setDirty() {
    }
}
