package com.lanverex.blaster;

import com.lanverex.Lightsaber;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A blaster. Right-click fires a bolt toward where you're looking, limited by the gun's rate of
 * fire and overheat. Behaviour comes from its {@link BlasterType}; whether it currently emits
 * stun bolts or lethal bolts is the per-stack toggle in {@link BlasterState}, flipped by
 * shift + right-click.
 */
public class BlasterItem extends Item {
    private final BlasterType type;

    /** Client-only: the hand that was last used on the client. */
    public static volatile InteractionHand clientUsed;
    /** Muzzle offset from the eyes: forward along the look, sideways toward the gun's hand,
     * and along the up vector (negative = below). */
    public static final double MUZZLE_FORWARD = 0.85;
    public static final double MUZZLE_SIDE = 0.28;
    public static final double MUZZLE_UP = -0.22;

    public BlasterItem(BlasterType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /** The weapon class.*/
    public BlasterType type() {
        return type;
    }

    /** Reads the overheat state off a stack, defaulting to a fresh (cold) gun. */
    public static BlasterState stateOf(ItemStack stack) {
        BlasterState state = stack.get(Lightsaber.BLASTER_STATE.get());
        return state == null ? BlasterState.COLD : state;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only records the hand. Firing, heat and mode changes happen on the server.
        if (!(level instanceof ServerLevel server)) {
            // remember which hand was used on the client
            clientUsed = hand;
            return InteractionResult.CONSUME;
        }

        BlasterState state = stateOf(stack);
        long now = server.getGameTime();

        if (player.isShiftKeyDown()) {
            // shift + right-click toggles stun/lethal on the gun in that hand
            stack.set(Lightsaber.BLASTER_STATE.get(), state.withStun(!state.stun()));
            // state still holds the mode from before the toggle. Leaving stun gives the low click
            // and the "kill" message.
            server.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.5f, state.stun() ? 0.9f : 1.5f);
            player.sendOverlayMessage(Component.translatable(state.stun() ? "lightsaber.blaster.mode.kill" : "lightsaber.blaster.mode.stun"));
            return InteractionResult.CONSUME;
        }

        // overheated or still cycling: nothing happens
        if (state.lockedAt(now) || now - state.stamp() < type.intervalTicks()) return InteractionResult.CONSUME;

        fire(server, player, hand, state.stun());
        BlasterState fired = state.fired(now, type.heatPerShot());
        stack.set(Lightsaber.BLASTER_STATE.get(), fired);
        // The lock is tested on the new state, so the overheat cue plays only on the shot that
        // tips it over.
        if (fired.lockedAt(now)) {
            server.playSound(null, player.getX(), player.getEyeY(), player.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.6f, 1.4f);
            Vec3 muzzle = muzzle(player, hand);
            server.sendParticles(ParticleTypes.CLOUD, muzzle.x, muzzle.y, muzzle.z, 10, 0.05, 0.05, 0.05, 0.02);
            player.sendOverlayMessage(Component.translatable("lightsaber.blaster.overheat"));
        }
        return InteractionResult.CONSUME;
    }

    private void fire(ServerLevel level, Player player, InteractionHand hand, boolean stun) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 muzzle = muzzle(player, hand);
        // the shot resolves along the look line (the crosshair), aiming at a wall only if
        // it is more than 3 blocks away…
        Vec3 aim = eye.add(look.scale(48));
        HitResult wall = level.clip(new ClipContext(eye, aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A wall within 3 blocks (squared distance 9) is ignored, so aim stays 48 blocks out. At
        // point-blank range the muzzle offset would otherwise bend the shot far off the crosshair.
        if (wall.getType() != HitResult.Type.MISS && wall.getLocation().distanceToSqr(eye) > 9) aim = wall.getLocation();
        // …but flies from the barrel
        Vec3 direction = aim.subtract(muzzle).normalize();
        // gaussian spread around the aim direction
        double spread = Math.toRadians(type.spreadDegrees());
        // Noise is added on all three axes, then the result is normalized. At small angles the
        // spread is about spreadDegrees in radians per axis.
        direction = direction.add(level.getRandom().nextGaussian() * spread, level.getRandom().nextGaussian() * spread, level.getRandom().nextGaussian() * spread).normalize();
        BlasterBolt bolt = new BlasterBolt(level, player, muzzle, direction, type, stun);
        level.addFreshEntity(bolt);
        level.playSound(null, muzzle.x, muzzle.y, muzzle.z, Lightsaber.BLASTER_FIRE.get(), SoundSource.PLAYERS, 0.9f, (stun ? 0.62f : pitch()) + level.getRandom().nextFloat() * 0.06f);
    }

    private float pitch() {
        // The switch has no default, so a new BlasterType constant will not compile until it is
        // given a pitch here.
        return switch (type) {
            case HEAVY_PISTOL -> 0.82f;
            case ASSAULT_CARBINE -> 1.0f;
            case TROOPER_PISTOL -> 1.18f;
            case DC15 -> 0.9f;
            case F11D -> 1.08f;
            // deepest report, for the ship cannon
            case SHIP_CANNON -> 0.7f;
        };
    }

    /** Where the bolt leaves the barrel: ahead of the eyes, on the side of the hand holding
     * the gun, and below centre. */
    private static Vec3 muzzle(Player player, InteractionHand hand) {
        Vec3 look = player.getLookAngle();
        Vec3 up = player.getUpVector(1);
        Vec3 right = look.cross(up);
        boolean mainHand = hand == InteractionHand.MAIN_HAND;
        boolean rightHanded = player.getMainArm() == HumanoidArm.RIGHT;
        // The barrel goes right for the main hand of a right-handed player, and for the off hand
        // of a left-handed one.
        boolean barrelOnRight = mainHand == rightHanded;
        return player.getEyePosition()
                .add(look.scale(MUZZLE_FORWARD))
                .add(right.scale(barrelOnRight ? MUZZLE_SIDE : -MUZZLE_SIDE))
                .add(up.scale(MUZZLE_UP));
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Heat and stamp updates change the stack every shot. A re-equip only when the slot or
        // item changes keeps the gun from bobbing on each shot.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return oldStack.getItem() != newStack.getItem();
    }
}
