/*
 * Awards Force XP to server players for qualifying kills and admin commands, announces level
 * gains, spends rank points on skills, and registers the Force network payloads. onDeath filters
 * kills through byTheForce, sizes the reward by victim type and hands it to grant, which caps XP
 * at the last LEVELS entry, stores the new ForceProgress and calls levelUp when the derived level
 * rises. unlock runs from the UnlockPayload handler: it asks ForceProgress.blocker first and only
 * then stores the raised rank, fixing the path on the first path skill bought. The /force commands
 * read and rewrite the same attachment, and the level and reset commands call PathPowers.forget
 * before ranks are dropped.
 */
package com.lanverex.force;

import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.ThrownSaber;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Server-side Force training: XP sources, level-ups, spending rank points and the command
 * surface. All state lives in {@link ForceProgress} on the {@link TheForce#PROGRESS} attachment.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class ForceMastery {
    /** Entity tag marking deflected projectiles. */
    public static final String DEFLECTED_TAG = "lightsaber.deflected";
    public static final int DEFLECT_XP = 1;
    public static final int PARRY_XP = 1;
    /**
     * Flat reward for killing another player; hostile mobs get XP scaled from their max health in
     * onDeath instead.
     */
    private static final int PLAYER_KILL_XP = 20;

    private ForceMastery() {}

    /** Client→server: spend one rank point in {@code skill}. */
    public record UnlockPayload(ForceSkill skill) implements CustomPacketPayload {
        public static final Type<UnlockPayload> TYPE = new Type<>(Lightsaber.id("unlock_force_skill"));
        /**
         * The skill travels as its ordinal VarInt, and ForceSkill.byOrdinal wraps any integer with
         * floorMod, so a bad value from the client decodes to some skill instead of throwing; with
         * eight skills, 9 becomes RECOVERY.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, UnlockPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT.map(ForceSkill::byOrdinal, ForceSkill::ordinal),
                UnlockPayload::skill, UnlockPayload::new);

        @Override
        public Type<UnlockPayload> type() {
            return TYPE;
        }
    }

    public static ForceProgress progress(Player player) {
        return player.getData(TheForce.PROGRESS);
    }

    /** Grants Force XP, firing the level-up title flash + chime on level gain. */
    public static void grant(ServerPlayer player, int amount) {
        // Zero or negative amounts end here, which is how kills of non-hostile mobs (XP 0 in
        // onDeath) give nothing.
        if (amount <= 0) {
            return;
        }
        ForceProgress before = progress(player);
        // The cap is the XP for the top level, LEVELS[9] = 1000, so XP never grows past what level
        // 10 needs.
        int cap = ForceProgress.LEVELS[ForceProgress.MAX_LEVEL - 1];
        // Once at the cap nothing is written and no level check runs.
        if (before.xp() >= cap) {
            return;
        }
        // Math.min clamps the overshoot: 990 XP plus a 20 XP player kill stores 1000, not 1010.
        ForceProgress after = before.withXp(Math.min(cap, before.xp() + amount));
        player.setData(TheForce.PROGRESS, after);
        // Levels are derived from XP, so several gained at once fire one levelUp showing only the
        // final level: 0 XP plus 200 jumps level 1 to 4.
        if (after.level() > before.level()) {
            levelUp(player, after);
        }
    }

    private static void levelUp(ServerPlayer player, ForceProgress progress) {
        // Players with no path yet get a fixed neutral colour; otherwise the title takes the
        // path's colour.
        int color = progress.path() == ForcePath.NONE ? 0xE8D9A8 : progress.path().color();
        // Title timing is sent before the texts so they use it: 8 ticks fade in, 50 stay, 20 fade
        // out.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(8, 50, 20));
        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.translatable("lightsaber.force_path.level_up", progress.level()).withColor(color)));
        // The keybind component lets the subtitle show whatever key the player has bound to the
        // Force path screen.
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.translatable("lightsaber.force_path.level_up.hint", Component.keybind("key.lightsaber.force_path"))));
        ServerLevel level = player.level();
        // A null player means nobody is excluded, so the levelling player hears the chime as well
        // as anyone nearby.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.75F, 0.62F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.5F, 1.45F);
        PathPowers.aroundCaster(level, player, ParticleTypes.END_ROD,
                player.getX(), player.getY() + 1.0, player.getZ(), 36, 0.5, 0.8, 0.5, 0.06);
    }

    /** Spends a rank point: checks requirements and picks the path on the first path skill. */
    static void unlock(ServerPlayer player, ForceSkill skill) {
        ForceProgress progress = progress(player);
        // blocker refuses maxed skills, skills of the other path, ranks above the player's level
        // and purchases with no points left; any reason is shown to the player and nothing is
        // written.
        Component blocker = progress.blocker(skill);
        if (blocker != null) {
            player.sendOverlayMessage(blocker);
            return;
        }
        // This is at most MAX_RANK, since blocker already refused skills at rank 2.
        int rank = progress.rank(skill) + 1;
        ForceProgress next = progress.withRank(skill, rank);
        // A path is picked only by the first path skill bought while the path is still NONE;
        // neutral skills never pick one, and blocker has already refused skills of the other path.
        boolean chosen = skill.path() != ForcePath.NONE && progress.path() == ForcePath.NONE;
        if (chosen) {
            next = next.withPath(skill.path());
        }
        // Rank and path land in a single write, so the stored state never holds a new path without
        // the rank that chose it.
        player.setData(TheForce.PROGRESS, next);
        ServerLevel level = player.level();
        // Neutral skills borrow the player's path for sound and particles, so a Sith buying
        // RESERVE still gets the Sith pitch and dust; with no path the non-Sith branch runs.
        ForcePath tone = skill.path() != ForcePath.NONE ? skill.path() : next.path();
        if (chosen) {
            player.sendSystemMessage(Component.translatable(
                    "lightsaber.force_path.chosen." + skill.path().key()).withColor(skill.path().color()));
            // The Sith path gets a darker chime.
            if (skill.path() == ForcePath.SITH) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 0.9F, 0.55F);
            } else {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8F, 1.3F);
            }
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9F,
                tone == ForcePath.SITH ? 0.7F : 1.25F);
        if (tone == ForcePath.SITH) {
            // Sith purchases show dust in a fixed colour; all other purchases use END_ROD sparks.
            PathPowers.aroundCaster(level, player, new DustParticleOptions(0xC0182A, 1.2F),
                    player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.45, 0.7, 0.45, 0.0);
        } else {
            PathPowers.aroundCaster(level, player, ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1.0, player.getZ(), 24, 0.45, 0.7, 0.45, 0.04);
        }
    }

    // ---- XP sources -----------------------------------------------------------------------

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Only server-side deaths caused by a ServerPlayer other than the victim, and only kills
        // byTheForce accepts, give XP.
        if (!(victim.level() instanceof ServerLevel)
                || !(source.getEntity() instanceof ServerPlayer player)
                || player == victim || !byTheForce(player, source)) {
            return;
        }
        // Players give 20; hostile mobs give half their max health rounded and clamped to 2..40,
        // so 20 health gives 10, 3 health gives 2 and 200 health gives 40; every other mob gives
        // 0, which grant ignores.
        int xp = victim instanceof Player ? PLAYER_KILL_XP
                : victim instanceof Enemy ? Mth.clamp(Math.round(victim.getMaxHealth() * 0.5F), 2, 40) : 0;
        grant(player, xp);
    }

    /** The kill was made with the ignited lightsaber, a thrown saber, a deflected projectile or a Force power. */
    private static boolean byTheForce(ServerPlayer player, DamageSource source) {
        // The direct entity is what actually landed the hit, such as a projectile, while
        // source.getEntity() used in onDeath is its owner.
        Entity direct = source.getDirectEntity();
        // Thrown sabers always count, as do projectiles carrying DEFLECTED_TAG, so an arrow sent
        // back by a deflection credits the player who deflected it.
        if (direct instanceof ThrownSaber || (direct != null && direct.entityTags().contains(DEFLECTED_TAG))) {
            return true;
        }
        // Choke and drain damage count however they were delivered; indirect magic counts only
        // when the player is the direct entity.
        if (source.is(PathPowers.CHOKE_DAMAGE_TYPE) || source.is(PathPowers.DRAIN_DAMAGE_TYPE)
                || (source.is(DamageTypes.INDIRECT_MAGIC) && direct == player)) {
            return true;
        }
        // A melee kill counts only if the main-hand item is an ignited lightsaber when the death
        // event fires.
        return direct == player && LightsaberItem.isIgnited(player.getMainHandItem());
    }

    // ---- Commands -------------------------------------------------------------------------

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        // /force info is open to all; level, xp and reset need gamemaster permission, with level
        // limited to 1..MAX_LEVEL and amount to 1..100000, and every branch acts on the command
        // source's own player.
        event.getDispatcher().register(Commands.literal("force")
                .then(Commands.literal("info").executes(context -> info(context)))
                .then(Commands.literal("level").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1, ForceProgress.MAX_LEVEL))
                                .executes(context -> setLevel(context, IntegerArgumentType.getInteger(context, "level")))))
                .then(Commands.literal("xp").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 100000))
                                .executes(context -> addXp(context, IntegerArgumentType.getInteger(context, "amount")))))
                .then(Commands.literal("reset").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ForceMastery::reset)));
    }

    private static int info(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // A source without a player, such as the server console, makes this throw, which the
        // command system reports as a failure.
        ServerPlayer player = context.getSource().getPlayerOrException();
        ForceProgress progress = progress(player);
        // The third value is the XP needed for the next level, LEVELS[level] because index 0 is
        // level 1, so level 3 shows 150; at max level the current XP is shown instead.
        context.getSource().sendSuccess(() -> Component.translatable("lightsaber.force_path.info",
                progress.level(), progress.xp(),
                progress.level() >= ForceProgress.MAX_LEVEL ? progress.xp() : ForceProgress.LEVELS[progress.level()],
                Component.translatable("lightsaber.force_path.path." + progress.path().key()).withColor(progress.path().color()),
                progress.points()), false);
        // The level becomes the command's result, so execute store or a comparator can read it.
        return progress.level();
    }

    private static int setLevel(CommandContext<CommandSourceStack> context, int level) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ForceProgress before = progress(player);
        // XP is set to the exact threshold of the chosen level, so level 4 gives LEVELS[3] = 150
        // XP at the start of that level.
        ForceProgress after = before.withXp(ForceProgress.LEVELS[level - 1]);
        // Level n grants n-1 points; when that falls below the ranks already spent, for example
        // level 3 (2 points) with 4 ranks spent, powers are forgotten and path and ranks cleared
        // while the new XP stays.
        if (after.level() - 1 < after.spent()) {
            // Set below the ranks already spent: forget the powers and reset path and ranks.
            PathPowers.forget(player);
            after = after.reset();
        }
        player.setData(TheForce.PROGRESS, after);
        // Only raising the level plays the level-up effects; lowering it is silent.
        if (after.level() > before.level()) {
            levelUp(player, after);
        }
        return info(context);
    }

    private static int addXp(CommandContext<CommandSourceStack> context, int amount) throws CommandSyntaxException {
        // Going through grant keeps the XP cap and the level-up effects the same as for kills.
        grant(context.getSource().getPlayerOrException(), amount);
        return info(context);
    }

    private static int reset(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Powers are forgotten before path and ranks are cleared; XP is kept, so all earned points
        // come back to spend.
        PathPowers.forget(player);
        player.setData(TheForce.PROGRESS, progress(player).reset());
        context.getSource().sendSuccess(() -> Component.translatable("lightsaber.force_path.reset")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    @EventBusSubscriber(modid = "lightsaber")
    static final class Registration {
        private Registration() {}

        @SubscribeEvent
        static void register(RegisterPayloadHandlersEvent event) {
            // Client and server must register the same version string for these payloads to be
            // accepted.
            PayloadRegistrar registrar = event.registrar("1");
            registrar.playToServer(UnlockPayload.TYPE, UnlockPayload.STREAM_CODEC,
                    (payload, context) -> {
                        // The skill is only applied for a server player, and unlock itself
                        // rechecks every purchase rule.
                        if (context.player() instanceof ServerPlayer player) {
                            unlock(player, payload.skill());
                        }
                    });
            registrar.playToServer(PathPowers.KeyPayload.TYPE, PathPowers.KeyPayload.STREAM_CODEC,
                    (payload, context) -> {
                        // The slot comes from the client, so it is range-checked against
                        // 0..SLOTS-1 before PathPowers.onKey sees it.
                        if (context.player() instanceof ServerPlayer player
                                && payload.slot() >= 0 && payload.slot() < ForceSkill.SLOTS) {
                            PathPowers.onKey(player, payload.slot(), payload.down());
                        }
                    });
            // These two server-to-client payloads are registered with their codecs only; no
            // handler is given in this call.
            registrar.playToClient(PathPowers.SlotPayload.TYPE, PathPowers.SlotPayload.STREAM_CODEC);
            registrar.playToClient(PathPowers.FxPayload.TYPE, PathPowers.FxPayload.STREAM_CODEC);
        }
    }
}
