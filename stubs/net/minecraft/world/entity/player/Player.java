// Stand-in for Minecraft's Player: a living entity whose equipment lives in its Inventory, with item cooldowns, game mode flags, sneaking and melee attacks.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends Avatar {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private boolean creative;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(name);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventory.slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventory.slotOf(slot), stack);
    }

    // --- game mode and keys ---
    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public double blockInteractionRange() {
        // Fixed here; Minecraft reads the block interaction range attribute (4.5 by default).
        return 4.5;
    }

    public double entityInteractionRange() {
        // Fixed here; Minecraft reads the entity interaction range attribute (3.0 by default).
        return 3.0;
    }

    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    public void sendOverlayMessage(Component message) {
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    /** A melee attack (the client's attack key): posts AttackEntityEvent; unless cancelled the target takes the attack damage. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (level() instanceof ServerLevel level) {
            // Flat attribute damage; Minecraft also scales by attack cooldown and adds crits,
            // enchantments and knockback.
            target.hurtServer(level, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    /** Creative players only take damage that bypasses invulnerability. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (creative && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return super.hurtServer(level, source, amount);
    }

    /** Also the selected slot (first, so the main hand is the same slot) and the game mode. */
    @Override
    public void mirror(Entity from) {
        if (from instanceof Player player) {
            inventory.setSelectedSlot(player.inventory.getSelectedSlot());
            creative = player.creative;
        }
        super.mirror(from);
    }

    /** Also ticks the cooldowns and, on the server, each inventory item. */
    @Override
    public void tick() {
        // Sneaking gets a rider off its vehicle (on the server).
        if (!level().isClientSide() && isShiftKeyDown() && isPassenger()) stopRiding();
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel level) inventory.tick(level);
    }
}
