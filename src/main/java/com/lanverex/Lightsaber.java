/*
 * Declares the mod's content and hands it to NeoForge: data components, items, entity types,
 * sounds and creative tabs, each queued in its own deferred register. The static fields only queue
 * entries. The constructor, which the mod loader calls with the mod event bus, attaches every
 * register so the entries are created during the registry events, and only then can the holders be
 * resolved with get(). Items and spawn eggs read the component and entity holders inside their
 * factory lambdas. Those reads therefore run at registration time, not while the class loads. The
 * three creative tabs sit one after another in the tab list, and each shows its items in the order
 * its lambda adds them.
 */
package com.lanverex;

import com.lanverex.blaster.BlasterBolt;
import com.lanverex.blaster.BlasterItem;
import com.lanverex.blaster.BlasterState;
import com.lanverex.blaster.BlasterType;
import com.lanverex.enemy.SithAssassin;
import com.lanverex.enemy.Stormtrooper;
import com.lanverex.force.TheForce;
import com.lanverex.ship.ProtonTorpedo;
import com.lanverex.ship.XWing;
import com.lanverex.ship.XWingItem;
import com.lanverex.tatooine.TatooineBlocks;
import com.lanverex.tatooine.TatooineCreatures;
import com.lanverex.tatooine.TatooineWorldgen;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Lightsaber.MODID)
public class Lightsaber {
    /**
     * Serves as the namespace for every register here and for id(), and forms part of the
     * "itemGroup.lightsaber" translation keys, so changing it renames every registered entry.
     */
    public static final String MODID = "lightsaber";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities(MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * For example, id("hum") yields lightsaber:hum. sound() uses this so that a sound's registry
     * name and its event id always match.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    /**
     * The component is saved with CODEC and sent to clients with STREAM_CODEC, so whatever a
     * SaberState holds survives a world reload and is visible client-side.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SaberState>> SABER_STATE =
            COMPONENTS.registerComponentType("saber_state", builder -> builder
                    .persistent(SaberState.CODEC)
                    .networkSynchronized(SaberState.STREAM_CODEC));

    /**
     * Each new lightsaber stack carries SaberState.off(CLASSIC, BLUE) as a default component and
     * cannot stack. SABER_STATE.get() is called inside the factory, so it runs only when the item
     * is built during registration.
     */
    public static final DeferredItem<LightsaberItem> LIGHTSABER = ITEMS.registerItem("lightsaber", props -> new LightsaberItem(props
            .stacksTo(1)
            .rarity(Rarity.EPIC)
            .fireResistant()
            .component(SABER_STATE.get(), SaberState.off(HiltStyle.CLASSIC, SaberColor.BLUE))));

    // Blasters carry a heat state; BLASTER_BOLT is their projectile.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlasterState>> BLASTER_STATE =
            COMPONENTS.registerComponentType("blaster_state", builder -> builder
                    .persistent(BlasterState.CODEC)
                    .networkSynchronized(BlasterState.STREAM_CODEC));

    /**
     * Registers one blaster item under type.id() with a COLD heat state as its default component.
     * Each type should be passed only once, because the id becomes the registry name.
     */
    private static DeferredItem<BlasterItem> blaster(BlasterType type) {
        return ITEMS.registerItem(type.id(), props -> new BlasterItem(type, props
                .stacksTo(1)
                .rarity(Rarity.RARE)
                .component(BLASTER_STATE.get(), BlasterState.COLD)));
    }

    /**
     * There is one item per blaster type. These holders are the ones the Lightsabers tab lists.
     */
    public static final DeferredItem<BlasterItem> HEAVY_PISTOL = blaster(BlasterType.HEAVY_PISTOL);
    public static final DeferredItem<BlasterItem> ASSAULT_CARBINE = blaster(BlasterType.ASSAULT_CARBINE);
    public static final DeferredItem<BlasterItem> TROOPER_PISTOL = blaster(BlasterType.TROOPER_PISTOL);
    public static final DeferredItem<BlasterItem> DC15 = blaster(BlasterType.DC15);
    public static final DeferredItem<BlasterItem> F11D = blaster(BlasterType.F11D);

    /**
     * Bolts are not saved, cannot be summoned by command and drop no loot, so any in flight vanish
     * on reload. Position updates go out every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlasterBolt>> BLASTER_BOLT = ENTITIES.registerEntityType(
            "blaster_bolt",
            BlasterBolt::new,
            MobCategory.MISC,
            builder -> builder
                    .sized(0.2f, 0.2f)
                    .noSave()
                    .noSummon()
                    .noLootTable()
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2));

    // Ship: the X-wing starfighter and its torpedo.
    public static final DeferredHolder<EntityType<?>, EntityType<XWing>> XWING = ENTITIES.registerEntityType(
            "xwing",
            XWing::new,
            MobCategory.MISC,
            builder -> builder
                    .sized(3.2f, 2.0f)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(1));

    /**
     * The torpedo follows the same rules as blaster bolts, except that its position syncs every
     * tick and it is tracked from further away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ProtonTorpedo>> PROTON_TORPEDO =
            ENTITIES.registerEntityType("proton_torpedo", ProtonTorpedo::new, MobCategory.MISC,
                    builder -> builder.sized(0.4f, 0.4f).noSave().noSummon().noLootTable().fireImmune()
                            .clientTrackingRange(12).updateInterval(1));

    /**
     * A monster-category mob with a 0.6 by 1.95 hitbox and eyes at 1.74.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Stormtrooper>> STORMTROOPER =
            ENTITIES.registerEntityType("stormtrooper", Stormtrooper::new, MobCategory.MONSTER,
                    builder -> builder.sized(0.6f, 1.95f).eyeHeight(1.74f).clientTrackingRange(8));
    /**
     * The egg reads STORMTROOPER.get() when the item is constructed, so the entity type must
     * already be registered at that point.
     */
    public static final DeferredItem<SpawnEggItem> STORMTROOPER_SPAWN_EGG = ITEMS.registerItem(
            "stormtrooper_spawn_egg", props -> new SpawnEggItem(props.spawnEgg(STORMTROOPER.get())));

    /**
     * Same size and eye height as the stormtrooper, but tracked from further away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SithAssassin>> SITH_ASSASSIN =
            ENTITIES.registerEntityType("sith_assassin", SithAssassin::new, MobCategory.MONSTER,
                    builder -> builder.sized(0.6f, 1.95f).eyeHeight(1.74f).clientTrackingRange(10));
    /**
     * Like the stormtrooper egg, this depends on SITH_ASSASSIN being registered before the item is
     * built.
     */
    public static final DeferredItem<SpawnEggItem> SITH_ASSASSIN_SPAWN_EGG = ITEMS.registerItem(
            "sith_assassin_spawn_egg", props -> new SpawnEggItem(props.spawnEgg(SITH_ASSASSIN.get())));

    /**
     * A plain item with default properties. Both the Lightsabers tab and the Tatooine tab list it.
     */
    public static final DeferredItem<Item> SCRAP = ITEMS.registerItem("scrap", Item::new);

    /**
     * Uses the path "xwing", the same as the entity type. The two live in different registries, so
     * the names do not clash.
     */
    public static final DeferredItem<XWingItem> XWING_ITEM = ITEMS.registerItem(
            "xwing",
            props -> new XWingItem(props
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)));

    // Character outfits.
    static { Outfit.registerAll(ITEMS); }

    // Sounds, registered as variable-range events.
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // The registry name and the sound id are both id(name). A variable-range event scales how
        // far away it can be heard with the volume it is played at.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id(name)));
    }

    public static final DeferredHolder<SoundEvent, SoundEvent> BLASTER_FIRE = sound("blaster_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLASTER_IMPACT = sound("blaster_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> HUM = sound("hum");
    public static final DeferredHolder<SoundEvent, SoundEvent> IGNITE = sound("ignite");
    public static final DeferredHolder<SoundEvent, SoundEvent> RETRACT = sound("retract");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWING = sound("swing");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLASH = sound("clash");
    public static final DeferredHolder<SoundEvent, SoundEvent> THROW = sound("throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTNING = sound("lightning");
    public static final DeferredHolder<SoundEvent, SoundEvent> HYPERSPACE_JUMP = sound("hyperspace_jump");
    public static final DeferredHolder<SoundEvent, SoundEvent> HYPERSPACE_EXIT = sound("hyperspace_exit");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANTINA_MUSIC = sound("cantina_music");

    // Tatooine denizens' voices.
    public static final DeferredHolder<SoundEvent, SoundEvent> TUSKEN_CRY = sound("tusken_cry");
    public static final DeferredHolder<SoundEvent, SoundEvent> TUSKEN_HURT = sound("tusken_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> TUSKEN_DEATH = sound("tusken_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> JAWA_CHATTER = sound("jawa_chatter");
    public static final DeferredHolder<SoundEvent, SoundEvent> JAWA_HURT = sound("jawa_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> JAWA_DEATH = sound("jawa_death");

    /**
     * Position is synced every tick. It is not saved, so a saber still in flight is gone after a
     * reload.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownSaber>> THROWN_SABER = ENTITIES.registerEntityType(
            "thrown_saber",
            ThrownSaber::new,
            MobCategory.MISC,
            builder -> builder
                    .sized(0.5f, 0.5f)
                    .noSave()
                    .noSummon()
                    .noLootTable()
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(1));

    /**
     * Placed after the vanilla Combat tab, with a classic blue saber as its icon. The other two
     * tabs chain after this one through its key.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("lightsabers", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> LightsaberItem.of(HiltStyle.CLASSIC, SaberColor.BLUE))
                    .displayItems((params, output) -> {
                        // One stack per hilt style, coloured with that style's signature. A new
                        // HiltStyle constant therefore shows up here without any change to this
                        // code.
                        for (HiltStyle hilt : HiltStyle.values()) {
                            output.accept(LightsaberItem.of(hilt, hilt.signature()));
                        }
                        // The order of these accept calls is the order items appear in the tab.
                        output.accept(HEAVY_PISTOL.get());
                        output.accept(ASSAULT_CARBINE.get());
                        output.accept(TROOPER_PISTOL.get());
                        output.accept(DC15.get());
                        output.accept(F11D.get());
                        output.accept(XWING_ITEM.get());
                        output.accept(SCRAP.get());
                        // Cantina band and blue milk are listed in the Tatooine tab as well.
                        output.accept(TatooineBlocks.CANTINA_BAND_ITEM.get());
                        output.accept(TatooineCreatures.GAFFI_STICK.get());
                        output.accept(TatooineCreatures.BLUE_MILK.get());
                        output.accept(TatooineCreatures.TUSKEN_RAIDER_SPAWN_EGG.get());
                        output.accept(TatooineCreatures.JAWA_SPAWN_EGG.get());
                        output.accept(TatooineCreatures.BANTHA_SPAWN_EGG.get());
                        output.accept(STORMTROOPER_SPAWN_EGG.get());
                        output.accept(SITH_ASSASSIN_SPAWN_EGG.get());
                    })
                    .build());

    /** Tatooine building blocks and food. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TATOOINE_TAB = TABS.register("tatooine", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID + ".tatooine"))
                    .withTabsBefore(TAB.getKey())
                    .icon(() -> new ItemStack(TatooineBlocks.MOISTURE_VAPORATOR_ITEM.get()))
                    .displayItems((params, output) -> {
                        // Building blocks come first, in the order of this list, followed by the
                        // vaporator, scrap and foods.
                        List<DeferredItem<BlockItem>> blocks = List.of(
                                TatooineBlocks.GNARLED_LOG_ITEM, TatooineBlocks.GNARLED_PLANKS_ITEM,
                                TatooineBlocks.GNARLED_STAIRS_ITEM, TatooineBlocks.GNARLED_SLAB_ITEM,
                                TatooineBlocks.GNARLED_LEAVES_ITEM, TatooineBlocks.GNARLED_SAPLING_ITEM,
                                TatooineBlocks.PETRIFIED_LOG_ITEM, TatooineBlocks.POLISHED_PETRIFIED_WOOD_ITEM,
                                TatooineBlocks.WRECK_PLATING_ITEM, TatooineBlocks.DARK_WRECK_PLATING_ITEM,
                                TatooineBlocks.SCORCHED_PLATING_ITEM);
                        blocks.forEach(block -> output.accept(block.get()));
                        output.accept(TatooineBlocks.MOISTURE_VAPORATOR_ITEM.get());
                        output.accept(SCRAP.get());
                        output.accept(TatooineBlocks.HUBBA_GOURD.get());
                        output.accept(TatooineBlocks.ROASTED_HUBBA_GOURD.get());
                        output.accept(TatooineBlocks.PALLIE_FRUIT.get());
                        output.accept(TatooineBlocks.BANTHA_MEAT.get());
                        output.accept(TatooineBlocks.BANTHA_STEAK.get());
                        output.accept(TatooineCreatures.BLUE_MILK.get());
                        output.accept(TatooineBlocks.CANTINA_BAND_ITEM.get());
                    })
                    .build());

    /** Character outfits. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> OUTFITS_TAB = TABS.register("outfits", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID + ".outfits"))
                    .withTabsBefore(TATOOINE_TAB.getKey())
                    .icon(() -> new ItemStack(Outfit.JEDI_KNIGHT.item()))
                    .displayItems((params, output) -> {
                        // Shows every Outfit in declaration order. The tab icon is the JEDI_KNIGHT
                        // outfit item.
                        for (Outfit outfit : Outfit.values()) output.accept(outfit.item());
                    })
                    .build());

    /**
     * Each register only creates its queued entries once it is attached to the mod bus. A register
     * left out here would never have its entries registered, and get() on its holders would fail.
     */
    public Lightsaber(IEventBus modEventBus, ModContainer modContainer) {
        COMPONENTS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        TheForce.ATTACHMENTS.register(modEventBus);
        SOUNDS.register(modEventBus);
        TABS.register(modEventBus);
        // The Tatooine world generation and block registers are attached through their own
        // register methods rather than as fields here.
        TatooineWorldgen.register(modEventBus);
        TatooineBlocks.register(modEventBus);
        // Called after the other registers are attached.
        TatooineCreatures.init();
    }

    /** The SaberState stored on a stack, or null if it has none. */
    public static SaberState stateOf(ItemStack stack) {
        // Stacks built from LIGHTSABER start with a default state, so this returns null only for
        // other items or for a stack whose component was removed.
        return stack.get(SABER_STATE.get());
    }
}
