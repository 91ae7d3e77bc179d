// Stand-in for Minecraft's GuiGraphicsExtractor: records each GUI draw call (name, the pose at the time, arguments) in a list a run reads; nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** One draw call: its method, the 2D pose it was made under, and its arguments (texts as strings, a component text also as itself). */
    public record Call(String method, Matrix3x2f pose, List<Object> args) {
    }

    public final List<Call> calls = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void record(String method, Object... args) {
        calls.add(new Call(method, new Matrix3x2f(pose), List.of(args)));
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        record("fill", x0, y0, x1, y1, color);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
        record("fillGradient", x0, y0, x1, y1, colorTop, colorBottom);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record("outline", x, y, width, height, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y, color);
    }

    /** Recorded with the component itself last, so a run can read a translated text's arguments. */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("text", text.getString(), x, y, color, text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    /** Text centred on x. */
    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** A region (u, v, uWidth x vHeight texels) of a texture of the given size, drawn at x, y, width x height. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        record("blit", texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight, color);
    }

    /** The whole texture region u0..u1, v0..v1 (0..1) stretched over x0, y0 to x1, y1. */
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        record("blit", texture, x0, y0, x1 - x0, y1 - y0, u0, u1, v0, v1);
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        record("tooltip", lines.stream().map(FormattedCharSequence::text).toList(), x, y);
    }
}
