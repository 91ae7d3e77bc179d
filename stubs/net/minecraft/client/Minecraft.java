// Stand-in for Minecraft's Minecraft: the client singleton (level, local player, options and keys, GUI, sound and resource managers); connect joins a server player's world, tick runs one client tick.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player and its level, or null before the client joins a world. */
    public LocalPlayer player;
    public ClientLevel level;
    /** What the crosshair points at, found each tick: an entity in reach, else a block (or a miss). */
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final DeltaTracker deltaTracker = new DeltaTracker();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Reads assets/<namespace>/<path> from the classpath. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** A pausing screen is open. */
    public boolean isPaused() {
        return gui.screen() != null && gui.screen().isPauseScreen();
    }

    /**
     * Joins the world as this server player: a client level mirroring its level, and a local player linked to it;
     * the player's synced attachments are sent to it, as the game's login does.
     */
    public void connect(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer);
        level.sync(player);
        serverPlayer.syncAttachmentsTo(serverPlayer);
    }

    /** Leaves the world: posts ClientPlayerNetworkEvent.LoggingOut, then drops the level, the player, the screen and the sounds. */
    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        level = null;
        hitResult = null;
        gui.setScreen(null);
        soundManager.stop();
        ClientPacketDistributor.clearReceived();
    }

    /**
     * One client tick. In a world: a new client level when the server player changed level, the level's
     * entities and block entities, the mirror of the server level, the payloads received, the crosshair
     * target and the attack key (InputEvent.InteractionKeyMappingTriggered, then the swing). Then the
     * sounds and ClientTickEvent.Post.
     */
    public void tick() {
        if (player != null) {
            if (player.serverPlayer.level() != level.source) {
                // The player changed level: what this client saw of the old one is gone.
                for (Entity entity : List.copyOf(level.getAllEntities())) {
                    if (entity != player) entity.remove(Entity.RemovalReason.DISCARDED);
                }
                level = new ClientLevel(player.serverPlayer.level());
                player.setLevel(level);
            }
            // The level ticks even while a pausing screen is open; Minecraft skips the world tick
            // when paused.
            level.tick();
            level.sync(player);
            ClientPacketDistributor.handleReceived();
            pick();
            // Attack clicks are handled even with a screen open; Minecraft handles key bindings
            // only when no screen is shown.
            while (options.keyAttack.consumeClick()) {
                InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                        new InputEvent.InteractionKeyMappingTriggered(options.keyAttack));
                // Only the swing happens here; Minecraft's attack also hits the entity or starts
                // breaking the block aimed at.
                if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
            }
        }
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 reach = player.getLookAngle().scale(player.entityInteractionRange());
        HitResult block = player.pick(player.blockInteractionRange(), 1F, false);
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, eye, eye.add(reach),
                player.getBoundingBox().expandTowards(reach).inflate(1.0),
                target -> target.isPickable() && !target.isSpectator(), reach.lengthSqr());
        boolean blockFirst = block.getType() != HitResult.Type.MISS
                && (entity == null || block.getLocation().distanceToSqr(eye) < entity.getLocation().distanceToSqr(eye));
        hitResult = entity != null && !blockFirst ? entity : block;
    }
}
