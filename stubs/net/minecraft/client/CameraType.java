// Stand-in for Minecraft's CameraType: first person, or the camera behind the player.
package net.minecraft.client;

public enum CameraType {
    /**
     * THIRD_PERSON_FRONT is absent here; Minecraft's CameraType also has the front-facing third
     * person.
     */
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
