// Stand-in for Minecraft's ClientLevel: the client's copy of one server level; sync() mirrors its entities (same ids; position, rotation, data, equipment, riding, a new projectile's owner) and block entities, its blocks are read from it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** The server level this one mirrors (what the game's connection would carry). */
    public final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true, source.getMinY(), source.getMaxY() - source.getMinY() + 1);
        this.source = source;
    }

    /** The blocks are the server's (as the chunks sent to the client). */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player && !player.isRemoved()) players.add(player);
        }
        return players;
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    /** Played on the client's sound manager (recorded there). */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), source, volume, pitch,
                getRandom(), false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }

    /** One client tick: the entities, then the block entities (with their client tickers). */
    public void tick() {
        tickEntities();
        tickBlockEntities();
    }

    /**
     * Mirrors the server level: its game time; entities it dropped are removed here, new ones are created
     * (players as client players, the local player's own as that player) with the same id, a projectile with
     * its owner (as the game's spawn data carries it); then each takes on its original's vehicle and state.
     * A vehicle the local player controls goes the other way: its position and rotation are sent to the
     * server (as the game's vehicle move), its data still comes from there. Block entities follow.
     */
    public void sync(LocalPlayer localPlayer) {
        gameTime = source.getGameTime();
        for (Entity copy : List.copyOf(entities)) {
            if (copy != localPlayer && source.getEntity(copy.getId()) == null) {
                copy.remove(Entity.RemovalReason.DISCARDED);
                removeEntity(copy);
            }
        }
        List<Entity> originals = new ArrayList<>();
        List<Entity> created = new ArrayList<>();
        for (Entity original : source.getAllEntities()) {
            if (original.isRemoved()) continue;
            if (getEntity(original.getId()) == null) {
                Entity copy = original == localPlayer.serverPlayer ? localPlayer
                        : original instanceof Player player ? new AbstractClientPlayer(this, player.getDisplayName().getString()) { }
                        : original.getType().create(this, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setId(original.getId());
                copy.setLevel(this);
                addFreshEntity(copy);
                created.add(copy);
            }
            originals.add(original);
        }
        for (Entity original : originals) {
            Entity copy = getEntity(original.getId());
            Entity vehicle = original.getVehicle() == null ? null : getEntity(original.getVehicle().getId());
            if (copy.getVehicle() != vehicle) {
                copy.stopRiding();
                if (vehicle != null) copy.startRiding(vehicle);
            }
            if (created.contains(copy) && original instanceof Projectile projectile && projectile.getOwner() != null)
                ((Projectile) copy).setOwner(getEntity(projectile.getOwner().getId()));
        }
        for (Entity original : originals) {
            Entity copy = getEntity(original.getId());
            if (copy.isLocalInstanceAuthoritative() && !created.contains(copy)) {
                original.setPos(copy.getX(), copy.getY(), copy.getZ());
                original.setYRot(copy.getYRot());
                original.setXRot(copy.getXRot());
                copy.mirrorData(original);
            } else {
                copy.mirror(original);
            }
        }
        syncBlockEntities();
    }

    private void syncBlockEntities() {
        for (BlockEntity copy : List.copyOf(getBlockEntities())) {
            BlockEntity original = source.getBlockEntity(copy.getBlockPos());
            if (original == null || original.getType() != copy.getType()) removeBlockEntity(copy.getBlockPos());
        }
        for (BlockEntity original : source.getBlockEntities()) {
            BlockEntity copy = getBlockEntity(original.getBlockPos());
            if (copy == null && original.getBlockState().getBlock() instanceof EntityBlock block) {
                copy = block.newBlockEntity(original.getBlockPos(), original.getBlockState());
                if (copy != null) setBlockEntity(copy);
            }
            if (copy != null) copy.setBlockState(original.getBlockState());
        }
    }
}
