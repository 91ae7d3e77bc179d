package com.lanverex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Géométrie procédurale du sabre : poignée, lame et cristal sont des solides de révolution autour
 * de l'axe +Y du modèle, émis en quads.
 *
 * <p>Deux capsules concentriques par lame : un cœur presque blanc et une enveloppe de lueur plus
 * large et translucide, dont les coordonnées de texture décrivent la position par rapport à l'axe.
 */
public final class SaberGeometry {
    /**
     * Radii in model units before radiusScale; the glow is fifteen times the core.
     */
    private static final float CORE_RADIUS = 0.02f;
    private static final float GLOW_RADIUS = 0.30f;
    private static final int SEGMENTS = 24;
    private static final int CAP_RINGS = 6;
    private static final float TAU = (float) (Math.PI * 2);

    /** Lame : hauteur de l'émetteur, longueur déployée et facteur de rayon. */
    public record Blade(float emitterY, float length, float radiusScale) {
    }

    private SaberGeometry() {
    }

    /** Un sommet émis : position, normale et coordonnées de texture (autour, le long). */
    @FunctionalInterface
    private interface Sink {
        void vertex(Vector3f position, Vector3f normal, float around, float along);
    }

    /** Décalage latéral de l'axe selon la hauteur. */
    @FunctionalInterface
    private interface AxisOffset {
        float at(float y);
    }

    /**
     * Axis offset for pieces whose axis stays on +Y.
     */
    private static final AxisOffset STRAIGHT = y -> 0.0f;

    /** La poignée, révolue d'après le profil du {@link HiltModel}. */
    public static void hilt(PoseStack.Pose pose, VertexConsumer buffer, HiltModel model, int lightCoords, int overlayCoords) {
        revolve(model.radius(), model.height(), model.textureV(), null, null, model::axisOffset, false,
                entitySink(pose, buffer, lightCoords, overlayCoords));
    }

    /** Tube droit fermé en haut par un rebord et un disque en retrait. */
    public static void tube(PoseStack.Pose pose, VertexConsumer buffer, float radius, float length, float textureV,
                            int lightCoords, int overlayCoords) {
        // Profile: side wall, rim narrowing to 72%, step down 0.015 to 55%, then a disc closed at
        // radius 0.
        float[] radii = {radius, radius, radius * 0.72f, radius * 0.55f, 0.0f};
        float[] heights = {0.0f, length, length, length - 0.015f, length - 0.015f};
        // The rim and recessed disc all use v = 0.99, a single texture row, while the wall keeps
        // textureV.
        float[] v = {textureV, textureV, 0.99f, 0.99f, 0.99f};
        revolve(radii, heights, v, null, null, STRAIGHT, false, entitySink(pose, buffer, lightCoords, overlayCoords));
    }

    private static Sink entitySink(PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int overlayCoords) {
        return (position, normal, around, along) -> buffer.addVertex(pose, position.x, position.y, position.z)
                .setColor(0xFFFFFFFF).setUv(around, along)
                .setOverlay(overlayCoords).setLight(lightCoords).setNormal(pose, normal.x, normal.y, normal.z);
    }

    /** Cœur de la lame : couleur fortement éclaircie vers le blanc, opaque. */
    public static void bladeCore(PoseStack.Pose pose, VertexConsumer buffer, Blade blade, int argb, float length, float flicker) {
        // 0.65 toward white: a channel of 0 becomes 166, 255 stays 255.
        int red = mixToWhite(argb >> 16 & 0xFF, 0.65f);
        int green = mixToWhite(argb >> 8 & 0xFF, 0.65f);
        int blue = mixToWhite(argb & 0xFF, 0.65f);
        capsule(blade, CORE_RADIUS * blade.radiusScale * flicker, length, false, false,
                coreSink(pose, buffer, blade, red, green, blue));
    }

    /**
     * Enveloppe de lueur : capsule translucide arrondie aux deux bouts, retournée quand la caméra
     * est dedans. Les coordonnées portées par chaque sommet :
     * <ul>
     *   <li><b>UV0</b> : longueur du segment central et hauteur le long de l'axe, à l'échelle de la pose ;</li>
     *   <li><b>UV1</b> et <b>UV2.x</b> : vecteur vers l'axe, en fraction du rayon de lueur sur ±32767 ;</li>
     *   <li><b>UV2.y</b> : échelle de la lueur en centièmes.</li>
     * </ul>
     */
    public static void bladeGlow(PoseStack.Pose pose, VertexConsumer buffer, Blade blade, int argb, float length, float flicker,
                                 float flash) {
        Matrix4f basis = pose.pose();
        // Length of the transformed Y axis, so glow coordinates follow the pose scale.
        float scaleY = basis.transformDirection(new Vector3f(0, 1, 0)).length();
        float swell = blade.radiusScale * flicker * (1 + 0.45f * flash);
        float radiusGlow = GLOW_RADIUS * swell;
        float glowUnits = scaleY * swell;
        float coreRadius = CORE_RADIUS * blade.radiusScale;
        // Same tip formula as capsule, so the glow segment matches the core: never shorter than
        // the core radius, even at length 0.
        float topCenter = blade.emitterY + Math.max(coreRadius, blade.length * length) - coreRadius;
        float segmentLength = (topCenter - blade.emitterY) * scaleY;
        // Caméra à l'intérieur de la capsule ? (distance de l'origine au segment central)
        Vector3f p0 = basis.transformPosition(new Vector3f(0, blade.emitterY, 0));
        Vector3f p1 = basis.transformPosition(new Vector3f(0, topCenter, 0));
        // 5% margin so the faces are flipped slightly before the camera actually crosses the
        // surface.
        boolean cameraInside = distanceFromOrigin(p0, p1) < radiusGlow * scaleY * 1.05f;
        float brighten = 0.35f * flash;
        int r = mixToWhite(argb >> 16 & 0xFF, brighten);
        int g = mixToWhite(argb >> 8 & 0xFF, brighten);
        int b = mixToWhite(argb & 0xFF, brighten);
        // Alpha rises with extension: full from a third deployed, for example length 0.1 gives 77.
        int alpha = Math.clamp(Math.round(255f * Math.min(1f, length * 3f)), 0, 255);
        // Scale in hundredths, at least 1 to keep a nonzero divisor and at most 32767 to fit the
        // packed field.
        int scaleHundredths = Math.clamp(Math.round(glowUnits * 100f), 1, 32767);
        // Scales the vector to the axis so one glow radius maps to 32767.
        float uScale = 32767f / (GLOW_RADIUS * glowUnits);
        capsule(blade, radiusGlow, length, true, cameraInside, (position, normal, around, along) -> {
            // Nearest point on the central segment: in the rounded ends the vector points to the
            // end centre, not horizontally.
            float y = Math.clamp(position.y, blade.emitterY, topCenter);
            Vector3f focus = basis.transformDirection(new Vector3f(-position.x, y - position.y, -position.z)).mul(uScale);
            int jx = Math.clamp(Math.round(focus.x), -32767, 32767);
            int jy = Math.clamp(Math.round(focus.y), -32767, 32767);
            int jz = Math.clamp(Math.round(focus.z), -32767, 32767);
            buffer.addVertex(pose, position.x, position.y, position.z)
                    .setColor(r, g, b, alpha)
                    .setUv(segmentLength, (y - blade.emitterY) * scaleY)
                    .setUv1(jx, jy)
                    .setUv2(jz, scaleHundredths)
                    .setNormal(pose, 0, 1, 0);
        });
    }

    /** Distance de l'origine (la caméra) au segment {@code a→b}. */
    private static float distanceFromOrigin(Vector3f a, Vector3f b) {
        Vector3f ab = new Vector3f(b).sub(a);
        // Segment shorter than about 3e-5: falls back to the distance to a.
        float t = ab.lengthSquared() < 1e-9f ? 0
                : Math.clamp(-a.dot(ab) / ab.lengthSquared(), 0f, 1f);
        return new Vector3f(ab).mul(t).add(a).length();
    }

    /** Cristal kyber : cylindre à la couleur légèrement éclaircie. */
    public static void crystal(PoseStack.Pose pose, VertexConsumer buffer, HiltModel.Crystal crystal, int argb) {
        int r = mixToWhite(argb >> 16 & 0xFF, 0.25f);
        int g = mixToWhite(argb >> 8 & 0xFF, 0.25f);
        int b = mixToWhite(argb & 0xFF, 0.25f);
        // Span used only so coreSink maps y0 to 0 and y1 to 1 along the crystal.
        Blade span = new Blade(crystal.y0(), crystal.y1() - crystal.y0(), 1);
        revolve(new float[]{crystal.radius(), crystal.radius()}, new float[]{crystal.y0(), crystal.y1()},
                new float[2], new float[]{1.0f, 1.0f}, new float[]{0.0f, 0.0f}, STRAIGHT, false,
                coreSink(pose, buffer, span, r, g, b));
    }

    /** Sommets colorés sans éclairage : UV0.y = position relative le long de la lame. */
    private static Sink coreSink(PoseStack.Pose pose, VertexConsumer buffer, Blade blade, int r, int g, int b) {
        // Divides by blade.length: a zero-length blade yields infinite or NaN values in v.
        return (position, normal, around, along) -> buffer.addVertex(pose, position.x, position.y, position.z)
                .setColor(r, g, b, 255)
                .setUv(around, (position.y - blade.emitterY) / blade.length)
                .setUv1(0, 0).setUv2(0, 0)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }

    /**
     * Capsule le long de la lame : demi-sphère au sommet, demi-sphère à la base si
     * {@code roundedBase}, sinon base plate à l'émetteur.
     */
    private static void capsule(Blade blade, float capRadius, float extension, boolean roundedBase, boolean insideOut,
                                Sink sink) {
        // Each hemisphere's centre sits one core radius below the tip, so the glow is centred on
        // the core's rounded end.
        float coreRadius = CORE_RADIUS * blade.radiusScale;
        float tipY = blade.emitterY + Math.max(coreRadius, blade.length * extension);
        float topCenter = tipY - coreRadius;
        // Chaque anneau : rayon, hauteur, normale radiale, normale verticale.
        List<float[]> rings = new ArrayList<>();
        if (roundedBase) {
            for (int k = 0; k < CAP_RINGS; k++) {
                // Lower hemisphere from the south pole up to just below the equator; the equator
                // ring follows, avoiding a duplicate.
                float phi = (float) (-Math.PI / 2 + k * (Math.PI / 2) / CAP_RINGS);
                rings.add(new float[]{capRadius * (float) Math.cos(phi),
                        blade.emitterY + capRadius * (float) Math.sin(phi), (float) Math.cos(phi),
                        (float) Math.sin(phi)});
            }
        }
        rings.add(new float[]{capRadius, blade.emitterY, 1.0f, 0.0f});
        // Upper hemisphere up to the pole, whose zero radius collapses the last band to triangles.
        for (int k = 0; k <= CAP_RINGS; k++) {
            float phi = (float) (k * (Math.PI / 2) / CAP_RINGS);
            rings.add(new float[]{capRadius * (float) Math.cos(phi), topCenter + capRadius * (float) Math.sin(phi),
                    (float) Math.cos(phi), (float) Math.sin(phi)});
        }
        int count = rings.size();
        float[] radius = new float[count];
        float[] y = new float[count];
        float[] normalRadial = new float[count];
        float[] normalY = new float[count];
        for (int i = 0; i < count; i++) {
            radius[i] = rings.get(i)[0];
            y[i] = rings.get(i)[1];
            normalRadial[i] = rings.get(i)[2];
            normalY[i] = rings.get(i)[3];
        }
        revolve(radius, y, new float[count], normalRadial, normalY, STRAIGHT, insideOut, sink);
    }

    /**
     * Révolution d'un profil (rayon, hauteur) autour de +Y en quads. Sans normales fournies,
     * chaque bande reçoit la normale plate de son segment de profil.
     */
    private static void revolve(float[] radius, float[] y, float[] v, float[] normalRadial, float[] normalY,
                                AxisOffset axis, boolean insideOut, Sink sink) {
        // Without per-ring normals, each band takes the perpendicular of its profile segment.
        boolean smooth = normalRadial != null;
        for (int i = 0; i + 1 < radius.length; i++) {
            // Skips bands between two rings on the axis, and bands of zero length that have no
            // normal.
            if (radius[i] <= 0.0f && radius[i + 1] <= 0.0f) {
                continue;
            }
            float dr = radius[i + 1] - radius[i];
            float dy = y[i + 1] - y[i];
            float length = (float) Math.sqrt(dr * dr + dy * dy);
            if (length < 1e-7f) {
                continue;
            }
            float flatRadial = dy / length;
            float flatY = -dr / length;
            for (int segment = 0; segment < SEGMENTS; segment++) {
                int[] cornerRing = {i, i, i + 1, i + 1};
                int[] cornerSegment = {segment, segment + 1, segment + 1, segment};
                Vector3f[] positions = new Vector3f[4];
                Vector3f[] normals = new Vector3f[4];
                for (int corner = 0; corner < 4; corner++) {
                    float theta = cornerSegment[corner] / (float) SEGMENTS * TAU;
                    float cos = (float) Math.cos(theta);
                    float sin = (float) Math.sin(theta);
                    int ring = cornerRing[corner];
                    positions[corner] = new Vector3f(axis.at(y[ring]) + cos * radius[ring], y[ring],
                            sin * radius[ring]);
                    float radial = smooth ? normalRadial[ring] : flatRadial;
                    float up = smooth ? normalY[ring] : flatY;
                    normals[corner] = new Vector3f(cos * radial, up, sin * radial).normalize();
                }
                // Enroulement choisi pour que la face regarde du côté des normales (l'inverse si insideOut).
                Vector3f edge = new Vector3f(positions[3]).sub(positions[0]);
                Vector3f faceNormal = new Vector3f(positions[1]).sub(positions[0]).cross(edge);
                // At a pole two corners coincide and this cross product vanishes; the opposite
                // corner is used instead.
                if (faceNormal.lengthSquared() < 1e-14f) {
                    faceNormal = new Vector3f(positions[2]).sub(positions[0]).cross(edge);
                }
                Vector3f wanted = new Vector3f(normals[0]).add(normals[1]).add(normals[2]).add(normals[3]);
                boolean keepOrder = (faceNormal.dot(wanted) > 0.0f) != insideOut;
                for (int k = 0; k < 4; k++) {
                    int corner = keepOrder ? k : 3 - k;
                    sink.vertex(positions[corner], normals[corner], cornerSegment[corner] / (float) SEGMENTS,
                            v[cornerRing[corner]]);
                }
            }
        }
    }

    /**
     * white 0 leaves the channel unchanged, 1 gives 255.
     */
    private static int mixToWhite(int channel, float white) {
        return Math.round(channel + (255 - channel) * white);
    }
}
