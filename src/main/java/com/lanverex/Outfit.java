/*
 * Each outfit is registered as its own chestplate item, whose armor material comes from the
 * outfit's tier. Outfits can then be looked up from an item stack or from what an entity wears.
 * registerAll must run before item(), of() or wornBy() are used, since the item field stays null
 * until then. The reverse map is filled lazily on the first non-empty lookup.
 */
package com.lanverex;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * Wearable outfits, each registered as a chestplate item. Every outfit belongs to a {@link Side},
 * has a construction {@link Tier} and may cover the wearer's face.
 */
public enum Outfit {
	STORMTROOPER("stormtrooper", Side.EMPIRE, Tier.PLATE, true),
	JEDI_KNIGHT("jedi_knight", Side.JEDI, Tier.ROBES, false),
	JEDI_MASTER("jedi_master", Side.JEDI, Tier.ROBES, false),
	JEDI_GUARDIAN("jedi_guardian", Side.JEDI, Tier.ROBES, false),
	JEDI_TEMPLE_GUARD("jedi_temple_guard", Side.JEDI, Tier.ROBES, true),
	JEDI_GENERAL("jedi_general", Side.JEDI, Tier.PLATE, false),
	JEDI_PADAWAN("jedi_padawan", Side.JEDI, Tier.ROBES, false),
	JEDI_CONSULAR("jedi_consular", Side.JEDI, Tier.ROBES, false),
	JEDI_SENTINEL("jedi_sentinel", Side.JEDI, Tier.PLATE, false),
	JEDI_SHADOW("jedi_shadow", Side.JEDI, Tier.ROBES, false),
	SITH_LORD("sith_lord", Side.SITH, Tier.HEAVY, true),
	SITH_SORCERER("sith_sorcerer", Side.SITH, Tier.ROBES, false),
	SITH_WARRIOR("sith_warrior", Side.SITH, Tier.PLATE, false),
	SITH_MARAUDER("sith_marauder", Side.SITH, Tier.PLATE, true),
	SITH_INQUISITOR("sith_inquisitor", Side.SITH, Tier.ROBES, true),
	SITH_ACOLYTE("sith_acolyte", Side.SITH, Tier.ROBES, false),
	SITH_JUGGERNAUT("sith_juggernaut", Side.SITH, Tier.HEAVY, true),
	SITH_EMPEROR("sith_emperor", Side.SITH, Tier.ROBES, false),
	SITH_ASSASSIN("sith_assassin", Side.SITH, Tier.ROBES, true),
	TUSKEN("tusken", Side.OUTLAW, Tier.ROBES, true);

	/** The faction an outfit belongs to. */
	public enum Side { EMPIRE, JEDI, SITH, OUTLAW }

	/** Construction tiers, from light robes to heavy plate. */
	public enum Tier {
		/**
		 * Columns are durability, defense, toughness and enchantability; robes trade toughness for
		 * higher enchantability.
		 */
		ROBES(180, 9, 0.0f, 15),
		PLATE(300, 15, 1.0f, 9),
		HEAVY(420, 18, 2.0f, 9);

		final int durability;
		final int defense;
		final float toughness;
		final int enchantability;

		Tier(int durability, int defense, float toughness, int enchantability) {
			this.durability = durability;
			this.defense = defense;
			this.toughness = toughness;
			this.enchantability = enchantability;
		}
	}

	private final String id;
	private final Side side;
	private final Tier tier;
	private final boolean coversHead;
	/**
	 * Set by registerAll; it holds the deferred handle, so the actual Item is fetched on each
	 * item() call.
	 */
	private DeferredItem<Item> item;
	/**
	 * Reverse index shared by all outfits; empty until of() first fills it.
	 */
	private static final Map<Item, Outfit> BY_ITEM = new HashMap<>();

	Outfit(String id, Side side, Tier tier, boolean coversHead) {
		this.id = id;
		this.side = side;
		this.tier = tier;
		this.coversHead = coversHead;
	}

	public String id() { return id; }
	public Side side() { return side; }
	/** Whether this piece hides the face. */
	public boolean coversHead() { return coversHead; }
	public Item item() { return item.get(); }

	static void registerAll(DeferredRegister.Items register) {
		for (Outfit outfit : values()) {
			Tier tier = outfit.tier;
			// Durability is divided by 16 with integer division and never drops below 1, so ROBES
			// gives 11, PLATE 18 and HEAVY 26. Defense applies only to the chestplate slot,
			// knockback resistance is zero, and the equipment asset key reuses the outfit id.
			ArmorMaterial material = new ArmorMaterial(
					Math.max(1, tier.durability / 16),
					Map.of(ArmorType.CHESTPLATE, tier.defense),
					tier.enchantability,
					tier == Tier.ROBES ? SoundEvents.ARMOR_EQUIP_LEATHER : SoundEvents.ARMOR_EQUIP_IRON,
					tier.toughness, 0.0f,
					tier == Tier.ROBES ? ItemTags.REPAIRS_LEATHER_ARMOR : ItemTags.REPAIRS_IRON_ARMOR,
					ResourceKey.create(EquipmentAssets.ROOT_ID, Lightsaber.id(outfit.id)));
			// Storing the handle here is what later lets item() and of() resolve this outfit's
			// Item.
			outfit.item = register.registerItem(outfit.id, properties -> new Item(
					properties.humanoidArmor(material, ArmorType.CHESTPLATE)));
		}
	}

	/** The suit this stack is; null for anything else, empty included. */
	public static @Nullable Outfit of(ItemStack stack) {
		if (stack.isEmpty()) {
			return null;
		}
		// Filled once, from every outfit's registered item; each outfit has its own item, so no
		// key collides.
		if (BY_ITEM.isEmpty()) {
			for (Outfit outfit : values()) {
				BY_ITEM.put(outfit.item.get(), outfit);
			}
		}
		return BY_ITEM.get(stack.getItem());
	}

	/**
	 * Only the chest slot is checked, matching registerAll registering every outfit as a
	 * chestplate.
	 */
	public static @Nullable Outfit wornBy(LivingEntity entity) {
		return of(entity.getItemBySlot(EquipmentSlot.CHEST));
	}
}
