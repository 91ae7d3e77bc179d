// Stand-in for Minecraft's SavedData: data kept with a world, marked dirty when it changes.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        dirty = true;
    }
}
