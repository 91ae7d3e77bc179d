package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.blaster.BlasterItem;
import com.lanverex.blaster.BlasterState;
import com.lanverex.force.ForcePath;
import com.lanverex.force.ForceProgress;
import com.lanverex.force.ForceSkill;
import com.lanverex.force.TheForce;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;

/**
 * Bottom-left HUD: the Force bar with a level-progress line under it, the path level and skill
 * slots above it, and a blaster heat bar above those while a blaster is held.
 *
 * <p>The fill glides toward the live level instead of jumping to it.
 */
public final class ForceHud {
    /**
     * Holds only static helpers and state, so it is never instantiated.
     */
    private ForceHud() {}

    private static final Identifier FRAME = Lightsaber.id("textures/gui/force_frame.png");
    private static final Identifier FILL = Lightsaber.id("textures/gui/force_fill.png");
    private static final Identifier GLOW = Lightsaber.id("textures/gui/force_glow.png");

    /** Blaster heat and lockout bar textures, drawn in the same frame as the Force bar. */
    private static final Identifier HEAT_FILL = Lightsaber.id("textures/gui/heat_fill.png");
    private static final Identifier HEAT_GLOW = Lightsaber.id("textures/gui/heat_glow.png");
    private static final Identifier LOCK_FILL = Lightsaber.id("textures/gui/lock_fill.png");
    /** Fill and glow art for the Sith path. */
    private static final Identifier SITH_FILL = Lightsaber.id("textures/gui/force_fill_sith.png");
    private static final Identifier SITH_GLOW = Lightsaber.id("textures/gui/force_glow_sith.png");

    private static final int ROW_OFFSET = 16;
    private static final int HEAT_OFFSET = 28;

    // Skill slots: circular, drawn from art at TEXELS times the GUI size.
    private static final Identifier SKILLS_SMALL = Lightsaber.id("textures/gui/force_path/skills_small.png");
    private static final Identifier SLOT_DISC = Lightsaber.id("textures/gui/force_path/slot_disc.png");
    private static final Identifier SLOT_RING = Lightsaber.id("textures/gui/force_path/slot_ring.png");
    /** Glow halo, larger than the disc so it bleeds out around it. */
    private static final Identifier SLOT_GLOW = Lightsaber.id("textures/gui/force_path/slot_glow.png");
    private static final int SLOT = 14;
    private static final int SLOT_GLOW_SIZE = 24;
    private static final int SMALL = 12;
    private static final int TEXELS = 4;
    /** Gold for the accents that aren't a skill glyph or a status bar. */
    private static final int GOLD = 0xE8D9A8;

    /** Frame and fill sizes in GUI pixels. */
    private static final int FRAME_WIDTH = 96;
    private static final int FRAME_HEIGHT = 9;
    private static final int FILL_WIDTH = 90;
    private static final int FILL_HEIGHT = 3;
    /** The frame's own border: 3px before it reaches the fill. */
    private static final int FILL_INSET = 3;
    private static final int FILL_CAP = 2;
    private static final int GLOW_MARGIN = 3;
    private static final int GLOW_CAP = 5;
    private static final int MARGIN_LEFT = 10;
    private static final int MARGIN_BOTTOM = 8;

    /** What's on screen, kept between frames so the glide has somewhere to start from. */
    private static float shown = -1;
    private static long lastFrame;

    static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing to draw without a player, for spectators, or with the HUD hidden.
        if (minecraft.player == null || minecraft.player.isSpectator() || minecraft.gui.hud.isHidden()) {
            return;
        }
        boolean blasterInHand = minecraft.player.getMainHandItem().getItem() instanceof BlasterItem
                || minecraft.player.getOffhandItem().getItem() instanceof BlasterItem;

        // A fraction of the maximum, and it may fall outside 0 to 1; bar() clamps it.
        float target = TheForce.amount(minecraft.player) / TheForce.max(minecraft.player);
        long now = System.nanoTime();
        // Frame gaps are capped at 0.1 s so that after a pause the bar glides instead of jumping.
        float seconds = Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        // An exponential ease independent of frame rate. Each frame closes 1 - e^(-12·dt) of the
        // gap, about 18% at 60 fps, or about 70% of it in 0.1 s.
        shown = shown < 0 ? target : shown + (target - shown) * (1 - (float) Math.exp(-seconds * 12));

        int x = MARGIN_LEFT;
        int y = graphics.guiHeight() - MARGIN_BOTTOM - FRAME_HEIGHT;

        // The Sith path has its own fill and glow art.
        boolean sithPath = minecraft.player.getData(TheForce.PROGRESS).path()
                == ForcePath.SITH;
        bar(graphics, x, y, shown,
                sithPath ? SITH_FILL : FILL, sithPath ? SITH_GLOW : GLOW);
        experience(graphics, x, y, minecraft.player.getData(TheForce.PROGRESS));
        pathRow(graphics, minecraft, x, y - ROW_OFFSET, minecraft.player.getData(TheForce.PROGRESS));

        // Blaster heat, or a full lockout bar while the blaster is locked.
        if (blasterInHand) {
            ItemStack held = minecraft.player.getMainHandItem().getItem() instanceof BlasterItem
                    ? minecraft.player.getMainHandItem() : minecraft.player.getOffhandItem();
            BlasterState state = BlasterItem.stateOf(held);
            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
            double gameTime = minecraft.level.getGameTime() + partialTick;

            // Lockout is checked on the whole game tick, while heat uses the partial tick so it
            // cools smoothly between ticks.
            boolean lockedOut = state.lockedAt(minecraft.level.getGameTime());
            bar(graphics, x, y - HEAT_OFFSET, lockedOut ? 1f : state.heatAt(gameTime),
                    lockedOut ? LOCK_FILL : HEAT_FILL, HEAT_GLOW);
        }
    }

    /** A thin gold line under the Force bar showing progress toward the next level. */
    private static void experience(GuiGraphicsExtractor graphics, int x, int y,
                                   ForceProgress progress) {
        int lineX = x + FILL_INSET;
        int lineY = y + FRAME_HEIGHT + 1;
        // Track spans the fill width.
        graphics.fill(lineX, lineY, lineX + FILL_WIDTH, lineY + 1, 0x70101520);
        // If levelFraction is 0.5, the line fills 45 of its 90 px.
        int filled = Math.round(FILL_WIDTH * progress.levelFraction());
        if (filled > 0) {
            graphics.fill(lineX, lineY, lineX + filled, lineY + 1, ARGB.color(0xD7, GOLD));
        }
    }

    /** The level, then however many skill slots the path's ranks have opened, to its right. */
    private static void pathRow(GuiGraphicsExtractor graphics, Minecraft minecraft, int x, int y,
                                ForceProgress progress) {
        // An unspecialized level draws in gold, not in a path's colour.
        int tint = progress.path() == ForcePath.NONE ? GOLD : progress.path().color();
        // Pulses are driven by the clock rather than stored animation state.
        double t = System.nanoTime() / 1e9;
        int slotX = x;

        if (progress.points() > 0) {
            // Alpha swings between 0.35 and 0.70, about 0.48 Hz at 3 rad/s.
            float glow = 0.35f + 0.35f * (float) (0.5 + 0.5 * Math.sin(t * 3.0));
            // The glow is 24 px against a 14 px slot; the -5 offset roughly centres it.
            texture(graphics, SLOT_GLOW, slotX - 5, y - 5, SLOT_GLOW_SIZE,
                    ARGB.color(Math.round(glow * 255), GOLD));
        }
        texture(graphics, SLOT_DISC, slotX, y, SLOT, 0xFFFFFFFF);
        texture(graphics, SLOT_RING, slotX, y, SLOT,
                ARGB.opaque(progress.points() > 0 ? GOLD : tint)); // ring turns gold while a point waits
        // A two-digit level grows past the slot; shrink it so it stays inside.
        String level = Integer.toString(progress.level());
        float levelScale = level.length() > 1 ? 0.75f : 1f;
        graphics.pose().pushMatrix();
        // The level is centred on the slot's middle; the +0.5 lands the text on whole GUI pixels.
        graphics.pose().translate(slotX + SLOT / 2f + 0.5f, y + SLOT / 2f + 0.5f);
        graphics.pose().scale(levelScale);
        graphics.text(minecraft.font, level, -minecraft.font.width(level) / 2, -4, ARGB.opaque(GOLD), true);
        graphics.pose().popMatrix();

        slotX += SLOT + 4;
        for (int slot = 0; slot < ForceSkill.SLOTS; slot++) {
            ForceSkill skill = ForceSkill.forSlot(
                    progress.path(), slot);
            // Slots with no skill or rank zero are skipped without moving slotX, so opened slots
            // pack to the left.
            if (skill == null || progress.rank(skill) == 0) continue; // slot not opened yet
            boolean primed = PathEffects.active(slot);
            float cooldown = PathEffects.cooldown(slot);
            if (primed) {                              // pulsing glow while the skill is active
                float glow = 0.55f + 0.3f * (float) (0.5 + 0.5 * Math.sin(t * 6.0));
                texture(graphics, SLOT_GLOW, slotX - 5, y - 5, SLOT_GLOW_SIZE,
                        ARGB.color(Math.round(glow * 255), tint));
            }
            texture(graphics, SLOT_DISC, slotX, y, SLOT, 0xFFFFFFFF);
            // Ring greys out while on cooldown; full path tint when ready or active.
            boolean onCooldown = cooldown > 0f && !primed;
            texture(graphics, SLOT_RING, slotX, y, SLOT,
                    onCooldown ? 0xFF4E5664 : ARGB.opaque(tint));
            // The skill strip is indexed by ordinal: each glyph is 48 texels wide (12 × 4), so the
            // ordinal picks which column.
            int uSlot = skill.ordinal() * (SMALL * TEXELS);
            int grey = onCooldown ? 0x78FFFFFF : 0xFFFFFFFF; // ~47% while cooling down
            graphics.blit(RenderPipelines.GUI_TEXTURED, SKILLS_SMALL,
                    slotX + (SLOT - SMALL) / 2, y + (SLOT - SMALL) / 2,
                    uSlot, 0f, SMALL, SMALL,
                    SMALL * TEXELS, SMALL * TEXELS, SMALL * TEXELS * ForceSkill.values().length,
                    SMALL * TEXELS, ARGB.color((grey >>> 24) & 0xFF, 0xFFFFFF));
            // A bar under the slot showing the remaining cooldown.
            if (onCooldown) {
                // The bar runs over 10 px inside the slot and always shows at least 1 px while
                // cooling down.
                int lit = Math.max(1, Math.round((SLOT - 4) * cooldown));
                graphics.fill(slotX + 2, y + SLOT, slotX + 2 + lit, y + SLOT + 1,
                        ARGB.color(200, tint));
            }
            // The bound key's name, at half size in the slot's lower right.
            Component keyName =
                    ForceClient.slotKey(slot).getTranslatedKeyMessage();
            graphics.pose().pushMatrix();
            graphics.pose().translate(slotX + SLOT - 3.5f, y + SLOT - 4f);
            graphics.pose().scale(0.5f);
            graphics.text(minecraft.font, keyName, -minecraft.font.width(keyName) / 2, 0, 0xFFE9EEF5, true);
            graphics.pose().popMatrix();
            slotX += SLOT + 3;
        }
    }

    private static void texture(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int size,
                                int color) {
        // The art is stored at 4× size and drawn down to size, so a 14 px slot samples a 56-texel
        // image.
        int texels = size * TEXELS;
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y,
                0f, 0f, size, size, texels, texels, texels, texels, color);
    }

    private static void bar(GuiGraphicsExtractor graphics, int x, int y, float level,
                            Identifier fill, Identifier glow) {
        graphics.blit(FRAME, x, y, x + FRAME_WIDTH, y + FRAME_HEIGHT, 0f, 1f, 0f, 1f);

        // A level below 0 or above 1 is clamped, so heat or Force outside that range can't
        // overflow the frame.
        int span = Math.round(FILL_WIDTH * Math.clamp(level, 0f, 1f));
        if (span <= 0) return;
        int fillX = x + FILL_INSET;
        int fillY = y + FILL_INSET;
        // Too narrow for both caps: stretch the whole fill texture instead, without a glow.
        if (span >= FILL_CAP * 2) {
            // The glow frame spans the fill plus 3 px on every side and uses the full frame
            // height.
            threeSlices(graphics, glow, fillX - GLOW_MARGIN, fillY - GLOW_MARGIN,
                    span + GLOW_MARGIN * 2, FRAME_HEIGHT, GLOW_CAP,
                    (float) GLOW_CAP / FRAME_WIDTH);
            threeSlices(graphics, fill, fillX, fillY, span, FILL_HEIGHT, FILL_CAP,
                    (float) FILL_CAP / FILL_WIDTH);
        } else {
            graphics.blit(fill, fillX, fillY, fillX + span, fillY + FILL_HEIGHT, 0f, 1f, 0f, 1f);
        }
    }

    /**
     * Draws a texture stretched to {@code width}, keeping its left and right caps ({@code cap}
     * pixels, {@code capU} of the texture) unstretched.
     */
    private static void threeSlices(GuiGraphicsExtractor graphics, Identifier texture, int x, int y,
                                    int width, int height, int cap, float capU) {
        graphics.blit(texture, x, y, x + cap, y + height, 0f, capU, 0f, 1f);
        // Only the middle slice stretches; its UVs skip each cap's share of the texture.
        graphics.blit(texture, x + cap, y, x + width - cap, y + height, capU, 1 - capU, 0f, 1f);
        graphics.blit(texture, x + width - cap, y, x + width, y + height, 1 - capU, 1f, 0f, 1f);
    }
}
