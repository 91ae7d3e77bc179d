package com.lanverex;

import com.lanverex.enemy.SithAssassin;
import com.lanverex.force.ForceMastery;
import com.lanverex.force.TheForce;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side lightsaber combat hooks: sparks on struck blocks, melee blocking with a
 * Force-paid parry, guard breaks, and projectile deflection.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class SaberEvents {

    private SaberEvents() {}

    @SubscribeEvent
    static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        // Acts only on the server, only when the swing begins and only while the main-hand saber
        // is lit, so a held click sounds one clash rather than one per tick.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
                || !(player.level() instanceof ServerLevel level)
                || !LightsaberItem.isIgnited(player.getMainHandItem())) return;
        BlockPos pos = event.getPos();
        // Starts at the block centre; a known face pushes the point 0.55 out along its normal,
        // just past the surface at 0.5, so sound and flash sit on the struck face.
        double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
        if (event.getFace() != null) {
            x += event.getFace().getStepX() * 0.55;
            y += event.getFace().getStepY() * 0.55;
            z += event.getFace().getStepZ() * 0.55;
        }
        level.playSound(null, x, y, z, Lightsaber.CLASH.get(), SoundSource.PLAYERS, 0.8f,
                0.92f + level.getRandom().nextFloat() * 0.16f);
        LightsaberItem.flash(level, x, y, z, Lightsaber.stateOf(player.getMainHandItem()).color());
        // mark the scorched block; the hit is picked again to get the exact block hit result
        if (player.pick(player.blockInteractionRange() + 0.5, 1.0f, false)
                instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                && hit.getBlockPos().equals(pos)) {
            // random tilt between 25 and 65 degrees, leaning either way
            float tilt = 25f + level.getRandom().nextFloat() * 40f;
            // The tilt mirrors half the time: a tilt of 30 becomes 150.
            ScorchPayload.send(level, hit, true, level.getRandom().nextBoolean() ? tilt : 180f - tilt);
        }
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        // Thrown sabers are tracked outside the world, so that tracking is cleared before the
        // server goes down.
        ThrownSaber.forgetAll();
    }

    /** Minimum alignment of look and incoming projectile for a deflection without blocking. */
    private static final double DEFLECT_CONE = 0.5;
    /** Looser deflection cone while blocking. */
    private static final double BLOCK_DEFLECT_CONE = 0.1;
    /** A melee parry costs Force: a base amount plus a share per point of incoming damage. */
    private static final float PARRY_BASE_COST = 8f, PARRY_COST_PER_DAMAGE = 1.5f;
    /** Without enough Force the guard breaks: this share of the hit goes through and the
     *  saber goes on cooldown. */
    private static final float BROKEN_DAMAGE_SHARE = 0.5f;
    private static final int BROKEN_COOLDOWN_TICKS = 40;
    /** Minimum alignment of the horizontal look and the direction to the attacker for a block. */
    private static final double BLOCK_CONE = 0.25;

    /** A raised guard blocks direct melee from the front. Projectiles, explosions, fire, falls
     *  and damage that bypasses invulnerability are not blocked. Each block costs Force, or the
     *  guard breaks. */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)
                || !(player.level() instanceof ServerLevel level)
                || !LightsaberItem.isBlocking(player)) return;
        DamageSource source = event.getSource();
        Entity attacker = source.getDirectEntity();
        // Only hits with a direct non-projectile entity are blocked; projectiles go through
        // onProjectileImpact instead.
        if (attacker == null || attacker instanceof Projectile
                || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(DamageTypeTags.IS_EXPLOSION) || source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypeTags.IS_FALL)) return;
        // compare directions on the horizontal plane only
        Vec3 toAttacker = attacker.position().subtract(player.position());
        // Height is dropped so an attacker above or below still counts as in front.
        toAttacker = new Vec3(toAttacker.x, 0, toAttacker.z);
        // An attacker standing at the same horizontal spot has no direction, and normalizing a
        // zero vector would give no usable dot product.
        if (toAttacker.lengthSqr() < 0.0001) return;
        Vec3 look = player.getLookAngle();
        // A dot of 0.25 lets through about 75 degrees either side of the flat look direction.
        if (new Vec3(look.x, 0, look.z).normalize().dot(toAttacker.normalize()) < BLOCK_CONE) return;
        if (player instanceof ServerPlayer sp
                && !TheForce.tryConsume(sp, PARRY_BASE_COST + PARRY_COST_PER_DAMAGE * event.getAmount())) {
            // The event is not cancelled here, so the reduced hit from breakGuard still lands.
            breakGuard(sp, level, attacker, event);
            return;
        }
        event.setCanceled(true);
        if (player instanceof ServerPlayer serverOwner) ForceMastery.grant(serverOwner, ForceMastery.PARRY_XP);
        Vec3 at = player.getEyePosition().add(look.scale(0.7)).add(0, -0.3, 0);
        level.playSound(null, at.x, at.y, at.z, Lightsaber.CLASH.get(), SoundSource.PLAYERS,
                1f, 0.85f + level.getRandom().nextFloat() * 0.3f);
        // The flash takes the color of the item being used to block, not of the main hand.
        LightsaberItem.flash(level, at.x, at.y, at.z, Lightsaber.stateOf(player.getUseItem()).color());
        // side of the attacker relative to the player's right vector picks the parry animation
        Vec3 right = new Vec3(-look.z, 0, look.x);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new ParryPayload(player.getId(),
                right.dot(toAttacker) >= 0 ? 1 : -1));
        if (attacker instanceof LivingEntity living) {
            // Knockback takes the direction pointing from the attacker toward the player, so the
            // negated offset pushes the attacker away.
            living.knockback(BLOCK_KNOCKBACK, -toAttacker.x, -toAttacker.z, source, 0.0f);
            // Marks the velocity as changed so clients receive the push.
            living.hurtMarked = true;
        }
    }

    /** Knockback dealt to an attacker whose strike was blocked. */
    private static final double BLOCK_KNOCKBACK = 0.45;

    /** Force gone, the guard breaks: part of the hit lands anyway, the saber goes on cooldown,
     *  and the blocking player is knocked back away from the attacker. */
    private static void breakGuard(ServerPlayer owner, ServerLevel level, Entity attacker,
            LivingIncomingDamageEvent event) {
        // With a share of 0.5, a 12-damage hit deals 6.
        event.setAmount(event.getAmount() * BROKEN_DAMAGE_SHARE);
        owner.stopUsingItem();
        owner.getCooldowns().addCooldown(owner.getMainHandItem(), BROKEN_COOLDOWN_TICKS);
        Vec3 away = owner.position().subtract(attacker.position());
        // When the attacker stands exactly on the player there is no direction, so a fixed x
        // component of 1 stands in to keep the knockback direction from being zero.
        owner.knockback(0.8, away.x == 0 && away.z == 0 ? 1 : -away.x, -away.z, event.getSource(), 0.0f);
        owner.hurtMarked = true;
        level.playSound(null, owner.getX(), owner.getEyeY(), owner.getZ(), Lightsaber.CLASH.get(),
                SoundSource.PLAYERS, 1f, 0.55f);
        owner.sendOverlayMessage(Component.translatable("lightsaber.block.broken"));
    }

    @SubscribeEvent
    static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // no vanilla attacks while blocking
        if (LightsaberItem.isBlocking(player)) {
            // A blocking player cannot attack at all, whatever is held.
            event.setCanceled(true);
            return;
        }
        if (!LightsaberItem.isIgnited(player.getMainHandItem())) return;
        // an ignited saber cancels the vanilla attack on living targets; armor stands are exempt
        if (event.getTarget() instanceof LivingEntity && !(event.getTarget() instanceof ArmorStand)) {
            // The vanilla hit is cancelled so that vanilla melee does no damage to living targets;
            // armor stands still take the normal hit.
            event.setCanceled(true);
        }
    }

    /** An ignited saber deflects projectiles coming from in front of the player, back along
     *  the player's look direction. Sith assassins get their own chance to deflect first. */
    @SubscribeEvent
    static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (event.getRayTraceResult() instanceof EntityHitResult ehr
                && ehr.getEntity() instanceof SithAssassin sith
                && sith.level() instanceof ServerLevel sithLevel
                && !(projectile.getOwner() == sith)
                && sith.tryDeflect(sithLevel, projectile, ehr.getLocation())) {
            // Cancelling stops the impact after a successful deflect; the player branch below is
            // skipped.
            event.setCanceled(true);
            return;
        }
        if (!(event.getRayTraceResult() instanceof EntityHitResult ehr)
                || !(ehr.getEntity() instanceof Player player)
                || !(player.level() instanceof ServerLevel level)
                || projectile.getOwner() == player  // own shots sail through
                || !LightsaberItem.isIgnited(player.getMainHandItem())) return;
        Vec3 velocity = projectile.getDeltaMovement();
        double speed = velocity.length();
        Vec3 look = player.getLookAngle();
        // blocking widens the arc in which projectiles are deflected
        double deflectCone = LightsaberItem.isBlocking(player) ? BLOCK_DEFLECT_CONE : DEFLECT_CONE;
        // The reversed unit velocity points back toward the source; the zero-speed check guards
        // against dividing by zero.
        if (speed < 0.0001 || velocity.scale(-1 / speed).dot(look) < deflectCone) return;
        // each deflection drains Force; without it the projectile hits
        if (player instanceof ServerPlayer serverOwner
                && !TheForce.drain(serverOwner, 3f)) return;
        event.setCanceled(true);
        // the deflecting player now owns the projectile
        projectile.setOwner(player);
        projectile.addTag(ForceMastery.DEFLECTED_TAG);
        if (player instanceof ServerPlayer serverOwner) ForceMastery.grant(serverOwner, ForceMastery.DEFLECT_XP);
        // The projectile keeps its speed but leaves along the look direction, so aim decides where
        // it goes.
        projectile.setDeltaMovement(look.scale(speed));
        // Marks the velocity as changed so clients see the new heading.
        projectile.hurtMarked = true;
        Vec3 at = ehr.getLocation();
        level.playSound(null, at.x, at.y, at.z, Lightsaber.CLASH.get(), SoundSource.PLAYERS, 0.8f, 1.3f);
        // only a blocking player plays the parry animation
        if (LightsaberItem.isBlocking(player)) {
            // sign of the projectile's side relative to the look direction picks the animation side
            Vec3 from = projectile.position().subtract(player.position());
            // This is the flat cross product of look and offset; its sign tells the projectile's
            // side.
            double side = -look.z * from.x + look.x * from.z;
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new ParryPayload(player.getId(), side >= 0 ? 1 : -1));
        }
        LightsaberItem.flash(level, at.x, at.y, at.z, Lightsaber.stateOf(player.getMainHandItem()).color());
    }
}
