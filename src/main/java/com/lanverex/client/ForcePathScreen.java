/*
 * Draws a centred panel with the player's path, a level bar, unspent points and three columns of
 * skill orbs, and turns a left click on an orb into an unlock request to the server. The panel
 * origin is computed in init and shared by the drawing code and the hit test, since both place
 * skills through columnX and rowY. Progress is read again on every frame and every click, so the
 * screen keeps no copy of it. A click on a path skill while no path is chosen first opens a
 * confirmation screen, which reopens this screen when answered.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.force.ForceMastery;
import com.lanverex.force.ForcePath;
import com.lanverex.force.ForceProgress;
import com.lanverex.force.ForceSkill;
import com.lanverex.force.TheForce;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The Force Path screen: three columns of skills (Jedi, neutral, Sith) together with the level bar, the
 * available points and the rank of each skill.
 * <p>
 * Clicking an available skill sends {@link com.lanverex.force.ForceMastery.UnlockPayload} to the server; the
 * first skill of a path asks for confirmation before the path is chosen. Columns of the other path are shown as
 * closed once a path is chosen. The path screen key closes the screen again. Backed by
 * {@link com.lanverex.force.TheForce#PROGRESS}.
 */
public final class ForcePathScreen extends Screen {

    /**
     * Textures drawn at a quarter of their texel size; SKILLS is a strip with one 96-texel-square
     * icon per ForceSkill, placed in ordinal order.
     */
    private static final Identifier SKILLS = Lightsaber.id("textures/gui/force_path/skills.png");
    private static final Identifier DISC = Lightsaber.id("textures/gui/force_path/node_disc.png");
    private static final Identifier RING = Lightsaber.id("textures/gui/force_path/node_ring.png");
    private static final Identifier GLOW = Lightsaber.id("textures/gui/force_path/node_glow.png");

    // Sizes in GUI pixels; the textures hold 4 texels per GUI pixel.
    private static final int ICON = 24;    // px — glyph size
    /**
     * Also the height of each skill's hit box in skillAt.
     */
    private static final int NODE = 30;    // px — orb diameter
    /**
     * 46 is NODE plus an 8 px overshoot on each side, so the glow centres on the orb: 30 + 2 * 8.
     */
    private static final int GLOW_SIZE = 46; // px — soft glow disc diameter

    /**
     * Three columns fit with a 10 px margin on each side: 10 + 3 * 112 = 346, leaving 10 of the
     * 356.
     */
    private static final int PANEL_WIDTH = 356;
    private static final int PANEL_HEIGHT = 216;
    private static final int COLUMN_WIDTH = 112;
    /**
     * Rows sit at 80, 120 and 160 below the panel top; with 40 px spacing and 30 px orbs the rows
     * never overlap, so a point hits at most one skill.
     */
    private static final int FIRST_ROW = 80;
    private static final int ROW_SPACING = 40;

    /**
     * GOLD and LOCKED_RING hold no alpha and go through ARGB.opaque or ARGB.color before drawing,
     * while TEXT and MUTED already carry full alpha.
     */
    private static final int GOLD = 0xE8D9A8;
    private static final int TEXT = 0xFFE9EEF5;
    private static final int MUTED = 0xFF8C95A3;
    private static final int LOCKED_RING = 0x4E5664;

    /**
     * Each column lines up by index with COLUMN_PATHS; columns may differ in length, and every
     * loop uses the column's own length.
     */
    private static final ForceSkill[][] COLUMNS = {
            {ForceSkill.HEAL, ForceSkill.PERSUADE, ForceSkill.SENSE},
            {ForceSkill.RESERVE, ForceSkill.RECOVERY},
            {ForceSkill.CHOKE, ForceSkill.RAGE, ForceSkill.DRAIN}};
    private static final ForcePath[] COLUMN_PATHS = {ForcePath.JEDI, ForcePath.NONE, ForcePath.SITH};

    /**
     * Set in init, which runs when the screen opens and again on resize; all positions derive from
     * these two.
     */
    private int left;
    private int top;

    public ForcePathScreen() {
        super(Component.translatable("lightsaber.force_path.title"));
    }

    @Override
    protected void init() {
        // Centres the panel, e.g. a 480-wide screen gives left = (480 - 356) / 2 = 62.
        left = (this.width - PANEL_WIDTH) / 2;
        top = (this.height - PANEL_HEIGHT) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private ForceProgress progress() {
        // With no player, the default progress stands in, so callers never handle null.
        return minecraft.player != null ? minecraft.player.getData(TheForce.PROGRESS) : ForceProgress.NEW;
    }

    private int columnX(int column) {
        // Example: column 2 starts at left + 10 + 224 = left + 234.
        return left + 10 + column * COLUMN_WIDTH;
    }

    private int rowY(int row) {
        return top + FIRST_ROW + row * ROW_SPACING;
    }

    /**
     * The hit box spans the column width less 4 px on each side and the orb's height, so hovering
     * the label also counts; returns null outside every box.
     */
    private ForceSkill skillAt(double mouseX, double mouseY) {
        for (int column = 0; column < COLUMNS.length; column++) {
            for (int row = 0; row < COLUMNS[column].length; row++) {
                int x = columnX(column);
                int y = rowY(row);
                if (mouseX >= x + 4 && mouseX < x + COLUMN_WIDTH - 4
                        && mouseY >= y && mouseY < y + NODE) {
                    return COLUMNS[column][row];
                }
            }
        }
        return null;
    }

    /**
     * Neutral skills use GOLD; path skills use the colour of their path.
     */
    private static int tone(ForceSkill skill) {
        return skill.path() == ForcePath.NONE ? GOLD : skill.path().color();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ForceProgress progress = progress();
        // Wall-clock seconds drive the glow pulse in node, so the pulse does not depend on game
        // ticks.
        double time = System.nanoTime() / 1e9;

        graphics.fillGradient(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xEE121722, 0xEE080A10);
        // Faint highlight fading out over the header.
        graphics.fillGradient(left, top, left + PANEL_WIDTH, top + 56, 0x16FFFFFF, 0x00FFFFFF);
        graphics.outline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0x5AA9B8CC);
        graphics.centeredText(this.font, this.title, left + PANEL_WIDTH / 2, top + 8, ARGB.opaque(GOLD));
        ForcePath path = progress.path();
        graphics.centeredText(this.font,
                Component.translatable("lightsaber.force_path.path." + path.key()),
                left + PANEL_WIDTH / 2, top + 20, ARGB.opaque(path == ForcePath.NONE ? 0x9AA3B0 : path.color()));

        // Level readout bar.
        int barWidth = 160;
        // Centres the 160 px bar: left + (356 - 160) / 2 = left + 98.
        int barX = left + (PANEL_WIDTH - barWidth) / 2;
        int barY = top + 36;
        // The level label is right-aligned to end 8 px before the bar, its width measured from the
        // same component.
        graphics.text(this.font,
                Component.translatable("lightsaber.force_path.level", progress.level()),
                barX - 8 - this.font.width(Component.translatable("lightsaber.force_path.level", progress.level())),
                barY - 2, TEXT);
        // A 1 px frame is filled first, then the dark track inside it.
        graphics.fill(barX - 1, barY - 1, barX + barWidth + 1, barY + 5, 0xFF2A3140);
        graphics.fill(barX, barY, barX + barWidth, barY + 4, 0xFF0D1018);
        // A fraction of 0.25 fills round(160 * 0.25) = 40 px; at zero no gradient is drawn.
        int filled = Math.round(barWidth * progress.levelFraction());
        if (filled > 0) {
            graphics.fillGradient(barX, barY, barX + filled, barY + 4, 0xFFF6EBC8, 0xFFC19A45);
        }
        // The LEVELS table is indexed by the current level only below MAX_LEVEL, giving the XP
        // goal shown beside current XP.
        Component xp = progress.level() >= ForceProgress.MAX_LEVEL
                ? Component.translatable("lightsaber.force_path.max_level")
                : Component.translatable("lightsaber.force_path.xp",
                        progress.xp(), ForceProgress.LEVELS[progress.level()]);
        graphics.text(this.font, xp, barX + barWidth + 8, barY - 2, MUTED);

        int points = progress.points();
        // Only exactly one point takes the singular key; zero uses the plural.
        Component pointsText = Component.translatable(points == 1
                ? "lightsaber.force_path.point" : "lightsaber.force_path.points", points);
        graphics.centeredText(this.font, pointsText, left + PANEL_WIDTH / 2, top + 46,
                points > 0 ? ARGB.opaque(GOLD) : MUTED);

        for (int column = 0; column < COLUMNS.length; column++) {
            ForcePath columnPath = COLUMN_PATHS[column];
            int x = columnX(column);
            int headerColor = columnPath == ForcePath.NONE ? GOLD : columnPath.color();
            graphics.centeredText(this.font,
                    Component.translatable("lightsaber.force_path.column." + columnPath.key()),
                    x + COLUMN_WIDTH / 2, top + 62, ARGB.opaque(headerColor));
            // One pixel high divider under the header, in the header colour at alpha 90.
            graphics.fill(x + 14, top + 72, x + COLUMN_WIDTH - 14, top + 73, ARGB.color(90, headerColor));

            // Connector first so nodes draw over it.
            ForceSkill[] skills = COLUMNS[column];
            // A column of n skills gets n - 1 connectors; each lights once the skill below it has
            // any rank.
            for (int row = 0; row + 1 < skills.length; row++) {
                boolean lit = progress.rank(skills[row + 1]) > 0;
                // Horizontal centre of the orb: x + 8 + 15.
                int cx = x + 8 + NODE / 2;
                // Runs from 1 px below the upper orb to 1 px above the lower one.
                graphics.fill(cx, rowY(row) + NODE + 1, cx + 1, rowY(row + 1) - 1,
                        lit ? ARGB.color(200, headerColor) : 0x70505866);
            }
            for (int row = 0; row < skills.length; row++) {
                // Only the node under the mouse gets the hovered flag.
                node(graphics, progress, skills[row], x, rowY(row),
                        skills[row] == skillAt(mouseX, mouseY), time);
            }
            // A column is closed only when both it and the player have a path and they differ, so
            // the neutral column and every column before a choice stay open.
            boolean closed = columnPath != ForcePath.NONE && path != ForcePath.NONE && columnPath != path;
            if (closed) {
                // Drawn after the nodes, so the dark overlay dims them from the header down to 4
                // px below the third row: top + 58 to top + 194.
                graphics.fill(x + 2, top + 58, x + COLUMN_WIDTH - 2, top + FIRST_ROW + 2 * ROW_SPACING + NODE + 4,
                        0xC8070910);
                graphics.centeredText(this.font, Component.translatable("lightsaber.force_path.closed_column"),
                        x + COLUMN_WIDTH / 2 + 8, top + FIRST_ROW + NODE + 1, 0xFF7D8694);
            }
        }

        // Before a path is chosen the footer prompts for one; afterwards it names the keys bound
        // to slots 0 to 2.
        Component footer = path == ForcePath.NONE
                ? Component.translatable("lightsaber.force_path.choose_hint")
                : Component.translatable("lightsaber.force_path.keys_hint",
                        ForceClient.slotKey(0).getTranslatedKeyMessage(),
                        ForceClient.slotKey(1).getTranslatedKeyMessage(),
                        ForceClient.slotKey(2).getTranslatedKeyMessage());
        graphics.centeredText(this.font, footer, left + PANEL_WIDTH / 2, top + PANEL_HEIGHT - 14, MUTED);

        // Widgets from Screen draw over the panel; the tooltip is queued last so it overlays
        // everything.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        ForceSkill hovered = skillAt(mouseX, mouseY);
        if (hovered != null) {
            graphics.setTooltipForNextFrame(this.font, tooltip(progress, hovered), mouseX, mouseY);
        }
    }

    /**
     * Draws one orb in layers, glow, disc, ring and icon, then the label, rank pips and a hint
     * line; a skill counts as available when it has no blocker.
     */
    private void node(GuiGraphicsExtractor graphics, ForceProgress progress, ForceSkill skill,
                      int x, int y, boolean hovered, double time) {
        int rank = progress.rank(skill);
        boolean available = progress.blocker(skill) == null;
        boolean closed = skill.path() != ForcePath.NONE && progress.path() != ForcePath.NONE
                && skill.path() != progress.path();
        int tone = tone(skill);
        int nodeX = x + 8;

        // --- Glow: a soft textured disc behind the orb. Learned skills glow steadily, available ones pulse,
        // and the hovered node glows unless its column is closed. ---
        float glow = rank > 0 ? 0.5f
                : available ? 0.3f + 0.3f * (float) (0.5 + 0.5 * Math.sin(time * 3.2)) : 0f; // ~0.5 Hz
        // The pulse swings between 0.3 and 0.6; hovering raises glow to at least 0.55, but not for
        // closed columns.
        if (hovered && !closed) {
            glow = Math.max(glow, 0.55f);
        }
        // Zero glow means a locked skill that is not hovered, so no glow disc is drawn.
        if (glow > 0f) {
            // The glow disc is larger than the orb and centred on it.
            int overshoot = 8;
            // Glow becomes the alpha, e.g. 0.5 gives round(127.5) = 128.
            blitTexture(graphics, GLOW, nodeX - overshoot, y - overshoot, GLOW_SIZE,
                    ARGB.color(Math.round(255 * glow), tone));
        }

        // --- Orb face, ring, icon.
        blitTexture(graphics, DISC, nodeX, y, NODE, 0xFFFFFFFF);
        // Learned rings are opaque, available ones alpha 200, locked ones an opaque grey.
        int ringColor = rank > 0 ? ARGB.opaque(tone) : available ? ARGB.color(200, tone) : ARGB.opaque(LOCKED_RING);
        blitTexture(graphics, RING, nodeX, y, NODE, ringColor);
        // Icons are dimmed when the skill is neither learned nor available.
        int iconAlpha = rank > 0 || available ? 0xFF : 0x69;
        int inset = 3; // gap between icon and ring
        // The source region starts at ordinal * 96 texels in a strip 96 * count wide; it is drawn
        // 24 px square with a 3 px inset, so 3 + 24 + 3 fills the 30 px orb.
        graphics.blit(RenderPipelines.GUI_TEXTURED, SKILLS,
                nodeX + inset, y + inset,
                skill.ordinal() * ICON * TEXELS, 0, ICON, ICON, 96, 96, 96 * ForceSkill.values().length,
                96, ARGB.color(iconAlpha, 0xFFFFFF));

        // --- Label + rank pips.
        int textX = x + 8 + NODE + 6;
        // Label colour: path tone once learned, bright text when available, muted otherwise.
        graphics.text(this.font, Component.translatable("lightsaber.force_skill." + skill.key()),
                textX, y + 6, rank > 0 ? ARGB.opaque(tone) : available ? TEXT : MUTED);
        // One 5 px pip per possible rank on an 8 px pitch; pips below the current rank are filled.
        for (int pip = 0; pip < ForceSkill.MAX_RANK; pip++) {
            int px = textX + pip * 8;
            int py = y + 18;
            graphics.fill(px, py, px + 5, py + 5, 0xFF1A1F2A);
            graphics.outline(px, py, 5, 5, pip < rank ? ARGB.opaque(tone) : 0xFF4E5664);
            if (pip < rank) {
                graphics.fill(px + 1, py + 1, px + 4, py + 4, ARGB.opaque(tone));
            }
        }
        // Hint line: the level that unlocks the next rank, when gated; otherwise a bare marker that an
        // unlock is live here.
        if (rank < ForceSkill.MAX_RANK && !closed && progress.level() < skill.requiredLevel(rank + 1)) {
            // The rank test runs first, so requiredLevel is only asked for a rank up to MAX_RANK;
            // a closed column never shows the level hint.
            graphics.text(this.font,
                    Component.translatable("lightsaber.force_path.level_short", skill.requiredLevel(rank + 1)),
                    textX + 5 * 4, y + 17, MUTED);
        } else if (available) {
            // Available skills whose next rank is not level-gated show a gold plus instead.
            graphics.text(this.font, Component.literal("+"), textX + 5 * 4, y + 16, ARGB.opaque(GOLD));
        }
    }

    /** Texels per GUI pixel in every texture on this screen. */
    private static final int TEXELS = 4;

    /**
     * Draws a square texture whose full size is size * 4 texels scaled down to size pixels, e.g.
     * NODE draws 120 texels in 30 px, tinted by color.
     */
    private static void blitTexture(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int size, int color) {
        int texels = size * TEXELS;
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y,
                0, 0, size, size, texels, texels, texels, texels, color);
    }

    /**
     * Builds name and rank, description, an optional key line, every rank's text coloured when
     * reached, and a status line, with blank spacers between groups.
     */
    private List<FormattedCharSequence> tooltip(ForceProgress progress, ForceSkill skill) {
        int rank = progress.rank(skill);
        int tone = tone(skill);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("lightsaber.force_skill." + skill.key()).withColor(tone)
                .append(Component.translatable("lightsaber.force_path.rank", rank, ForceSkill.MAX_RANK)
                        .withColor(0x8C95A3)));
        lines.add(Component.translatable("lightsaber.force_skill." + skill.key() + ".desc").withColor(0xC9D1DC));
        // Skills with a negative slot get no key line; the rest name their slot's key, worded for
        // held or pressed use.
        if (skill.slot() >= 0) {
            MutableComponent kind = Component.translatable(skill.held()
                    ? "lightsaber.force_path.held" : "lightsaber.force_path.pressed",
                    ForceClient.slotKey(skill.slot()).getTranslatedKeyMessage());
            lines.add(kind.withColor(0x9AA3B0));
        }
        lines.add(CommonComponents.EMPTY);
        for (int r = 1; r <= ForceSkill.MAX_RANK; r++) {
            lines.add(Component.translatable("lightsaber.force_path.rank_line", r,
                    Component.translatable("lightsaber.force_skill." + skill.key() + ".rank" + r))
                    .withColor(r <= rank ? tone : 0x767F8C));
        }
        lines.add(CommonComponents.EMPTY);
        Component blocker = progress.blocker(skill);
        // Mastery takes precedence over any blocker, then the click prompt, then the blocker's
        // reason.
        if (rank >= ForceSkill.MAX_RANK) {
            lines.add(Component.translatable("lightsaber.force_path.mastered").withColor(GOLD));
        } else if (blocker == null) {
            // Matches the test in mouseClicked: learning this skill would also pick the path.
            boolean choosing = skill.path() != ForcePath.NONE && progress.path() == ForcePath.NONE;
            lines.add(Component.translatable(choosing
                    ? "lightsaber.force_path.click_choose" : "lightsaber.force_path.click_learn").withColor(0x7CE38B));
        } else {
            // copy gives a MutableComponent, which withColor needs.
            lines.add(blocker.copy().withColor(0xFF7A6E));
        }
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines) {
            // Blank components become one explicit empty line; others wrap at 210 px and may take
            // several lines.
            wrapped.addAll(line.getString().isEmpty() ? List.of(FormattedCharSequence.EMPTY)
                    : this.font.split(line, 210));
        }
        return wrapped;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button unlocks; other buttons go to Screen.
        if (event.button() == 0) {
            ForceSkill skill = skillAt(event.x(), event.y());
            if (skill != null) {
                ForceProgress progress = progress();
                // A blocked skill still consumes the click, so nothing behind it reacts.
                if (progress.blocker(skill) != null) {
                    return true; // greyed; the tooltip already explains why
                }
                // Picking a path skill while no path is chosen yet chooses the path, so ask first.
                if (skill.path() != ForcePath.NONE && progress.path() == ForcePath.NONE) {
                    // The confirm screen replaces this one; its callback unlocks only on yes and
                    // reopens this screen either way, which runs init again.
                    minecraft.gui.setScreen(new ConfirmScreen(yes -> {
                        if (yes) {
                            unlock(skill);
                        }
                        minecraft.gui.setScreen(this);
                    }, Component.translatable("lightsaber.force_path.confirm." + skill.path().key())
                            .withColor(skill.path().color()),
                            Component.translatable("lightsaber.force_path.confirm.message",
                                    Component.translatable("lightsaber.force_skill." + skill.key())),
                            Component.translatable("lightsaber.force_path.confirm.yes"),
                            CommonComponents.GUI_CANCEL));
                } else {
                    unlock(skill);
                }
                return true;
            }
        }
        // Clicks outside every skill go to Screen's handling.
        return super.mouseClicked(event, doubleClick);
    }

    private void unlock(ForceSkill skill) {
        // Nothing changes locally; later frames show whatever the player's progress data then
        // holds.
        ClientPacketDistributor.sendToServer(new ForceMastery.UnlockPayload(skill));
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.2f));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The key is consumed here before Screen sees it; other keys, such as Escape, keep
        // Screen's handling.
        if (ForceClient.pathScreenKey().matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
