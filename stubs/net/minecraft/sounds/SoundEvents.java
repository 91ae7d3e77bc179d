// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, named after their constants.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    /**
     * Unlike the game, these are not registered, and their ids are the constant names rather than
     * the game's dotted sound ids.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = event("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = event("amethyst_block_resonate");
    public static final SoundEvent BEACON_ACTIVATE = event("beacon_activate");
    public static final SoundEvent BEACON_POWER_SELECT = event("beacon_power_select");
    public static final SoundEvent BREEZE_INHALE = event("breeze_inhale");
    public static final SoundEvent BREEZE_JUMP = event("breeze_jump");
    public static final SoundEvent FIRE_EXTINGUISH = event("fire_extinguish");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = event("illusioner_cast_spell");
    public static final SoundEvent PLAYER_DEATH = event("player_death");
    public static final SoundEvent PLAYER_HURT = event("player_hurt");
    public static final SoundEvent PLAYER_HURT_DROWN = event("player_hurt_drown");
    public static final SoundEvent PLAYER_LEVELUP = event("player_levelup");
    public static final SoundEvent RAVAGER_ROAR = event("ravager_roar");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = event("respawn_anchor_charge");

    // Held through a Holder: the mod reads these with value() or hands the holder on.
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(event("armor_equip_iron"));
    /**
     * These are direct holders; the game's are references into the sound registry.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(event("armor_equip_leather"));
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(event("soul_escape"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(event("ui_button_click"));
    public static final Holder<SoundEvent> WIND_CHARGE_BURST = Holder.direct(event("wind_charge_burst"));

    private SoundEvents() {
    }

    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
