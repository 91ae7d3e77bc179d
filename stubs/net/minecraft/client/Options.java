// Stand-in for Minecraft's Options: camera type, field of view, the attack key and every registered key mapping.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class Options {
    /** The attack key (mouse button 0). */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0,
            new KeyMapping.Category(Identifier.withDefaultNamespace("gameplay")));
    /** Key mappings and categories registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack));
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
    /**
     * A plain float here; Minecraft's Options holds the field of view as an option instance read
     * with fov().get().
     */
    public float fov = 70F;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
