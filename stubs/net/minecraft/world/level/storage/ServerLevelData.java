// Stand-in for Minecraft's ServerLevelData: the server's stored world settings, with a spawn that can be set.
package net.minecraft.world.level.storage;

public class ServerLevelData implements LevelData {
    private RespawnData respawnData;

    public ServerLevelData(RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    @Override
    public RespawnData getRespawnData() {
        return respawnData;
    }

    public void setSpawn(RespawnData respawnData) {
        this.respawnData = respawnData;
    }
}
