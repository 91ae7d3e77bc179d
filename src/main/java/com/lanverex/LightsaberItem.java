package com.lanverex;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The lightsaber itself. Right-click ignites a retracted blade at once; while ignited, a quick tap
 * retracts it and a longer hold blocks. An ignited blade gains attack attributes, cuts blocks that
 * {@link SaberCutting} accepts quickly, and flashes its colour on hits. Hilt, colour and blade state
 * live in the {@link SaberState} component.
 */
public class LightsaberItem extends Item {

    /** Ignited: +11 attack damage and -2.2 attack speed in the main hand. */
    private static final ItemAttributeModifiers IGNITED_MODIFIERS = ItemAttributeModifiers.builder()
            .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 11.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
            .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, -2.2, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
            .build();

    /** A quick tap release (toggles the blade) vs. a hold (anything else that wants the item). */
    private static final int TAP_TICKS = 5;
    /** Effectively unlimited ticks so the item is held like a shield — the release happens when the player lets go. */
    private static final int HOLD_TICKS = 72000;

    public LightsaberItem(Properties properties) {
        super(properties);
    }

    /** A saber in the given hilt and colour, blade off. */
    public static ItemStack of(HiltStyle hilt, SaberColor color) {
        ItemStack stack = new ItemStack(Lightsaber.LIGHTSABER.get());
        stack.set(Lightsaber.SABER_STATE.get(), SaberState.off(hilt, color));
        return stack;
    }

    /** Whether this stack currently shines: ignited and not thrown. */
    public static boolean isIgnited(ItemStack stack) {
        SaberState state = Lightsaber.stateOf(stack);
        // A thrown saber reads as cold even if its ignited flag is still set.
        return state != null && state.ignited() && !state.thrown();
    }

    /**
     * Recalls every saber thrown by this player: clears {@code thrown} off the copies still in their
     * inventory.
     */
    public static void recall(Player player) {
        // Every inventory slot is scanned, armour and offhand included, so any saber left marked
        // thrown lights up again.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            clearThrown(player.getInventory().getItem(slot));
        }
    }

    private static void clearThrown(ItemStack stack) {
        SaberState state = Lightsaber.stateOf(stack);
        if (state != null && state.thrown()) {
            stack.set(Lightsaber.SABER_STATE.get(), state.withThrown(false));
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
        // A saber still marked thrown while its owner has no saber in flight is cleaned up here, so it
        // never stays greyed out.
        SaberState state = Lightsaber.stateOf(stack);
        // If the owner has another saber in flight, this stack keeps its thrown flag and stays
        // dark until that flight ends or recall runs.
        if (state != null && state.thrown() && !ThrownSaber.isInFlight(owner.getUUID())) {
            clearThrown(stack);
        }
    }

    /** A saber lying on the ground is no longer in flight: clear its thrown flag on the server. */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        if (!entity.level().isClientSide()) {
            clearThrown(stack);
        }
        return false; // non-consuming: let the normal item-entity update proceed
    }

    // ---- using it (toggle on tap) --------------------------------------------------------

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        SaberState state = Lightsaber.stateOf(stack);
        if (state == null) {
            return InteractionResult.PASS;
        }
        // Mid-flight it can't be held — swallow the click so it doesn't toggle.
        if (state.thrown()) {
            return InteractionResult.CONSUME;
        }
        if (state.ignited()) {
            // Ignited: start holding it like a shield. Only if the release turns out to be a quick tap
            // does releaseUsing() kill the blade; a real hold just shields.
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        // Off: unsheathe instantly on the click — no hold needed.
        if (level instanceof ServerLevel serverLevel) {
            // Ignition happens on the server only; the client still returns CONSUME so both sides
            // agree the click was used.
            toggle(serverLevel, player, stack, state);
        }
        return InteractionResult.CONSUME;
    }

    /** Flips the blade and plays the matching sound. */
    private static void toggle(ServerLevel level, Player player, ItemStack stack, SaberState state) {
        // The game time goes into the new state, so a toggle keeps the tick at which it happened.
        SaberState toggled = state.toggled(level.getGameTime());
        stack.set(Lightsaber.SABER_STATE.get(), toggled);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                toggled.ignited() ? Lightsaber.IGNITE.get() : Lightsaber.RETRACT.get(),
                SoundSource.PLAYERS, 0.9f, 1.0f);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return HOLD_TICKS;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        // A quick tap kills an ignited blade; a real hold just shields and leaves it on.
        if (HOLD_TICKS - remainingTime <= TAP_TICKS
                && level instanceof ServerLevel serverLevel && entity instanceof Player player) {
            SaberState state = Lightsaber.stateOf(stack);
            if (state != null && state.ignited() && !state.thrown()) {
                toggle(serverLevel, player, stack, state);
            }
        }
        return true;
    }

    /** Whether this entity is actively blocking with an ignited saber. */
    public static boolean isBlocking(LivingEntity entity) {
        return entity.isUsingItem()
                && entity.getUseItem().getItem() instanceof LightsaberItem
                && isIgnited(entity.getUseItem());
    }

    // ---- cutting -------------------------------------------------------------------------

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // An ignited blade shears through anything SaberCutting accepts; everything else uses the
        // default speed.
        return isIgnited(stack) && SaberCutting.cuts(state) ? 45f : super.getDestroySpeed(stack, state);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // Off: no attack attributes at all.
        return isIgnited(stack) ? IGNITED_MODIFIERS : ItemAttributeModifiers.EMPTY;
    }

    /** An ignited saber hit plays a clash and flashes the blade colour at the target; a cold saber does neither. */
    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!isIgnited(stack) || !(target.level() instanceof ServerLevel level)) {
            return;
        }
        level.playSound(null, target.getX(), target.getY(0.5), target.getZ(),
                Lightsaber.CLASH.get(), SoundSource.PLAYERS, 0.9f, 0.9f + level.getRandom().nextFloat() * 0.2f);
        // stateOf is non-null here because isIgnited already returned true for this stack.
        flash(level, target.getX(), target.getY(0.6), target.getZ(), Lightsaber.stateOf(stack).color());
    }

    /** A bright colour-tinted flash at a point. */
    public static void flash(ServerLevel level, double x, double y, double z, SaberColor color) {
        // OR-ing in 0xFF000000 makes the colour fully opaque, e.g. BLUE 0x2673FF becomes
        // 0xFF2673FF.
        level.sendParticles(ColorParticleOption.create(
                ParticleTypes.FLASH, 0xFF000000 | color.rgb()),
                x, y, z, 1, 0, 0, 0, 0);
    }

    // ---- polish --------------------------------------------------------------------------

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Changes to the same item, such as toggling the blade, do not replay the re-equip
        // animation unless the slot changed.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return oldStack.getItem() != newStack.getItem(); // ignite/retract must not reset an in-progress break
    }

    /** Names the saber after its hilt and colour; a stack without a saber state keeps the base name. */
    @Override
    public Component getName(ItemStack stack) {
        SaberState state = Lightsaber.stateOf(stack);
        if (state == null) {
            return super.getName(stack);
        }
        return Component.translatable("item.lightsaber.lightsaber.full",
                state.hilt().displayName(), state.color().displayName());
    }
}
