// Stand-in for Create's BakedModelHelper: crops a quad to a box, keeping the texture in place,
// then moves it.
package com.simibubi.create.foundation.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BakedModelHelper {
    /**
     * Each vertex is clamped into crop and its u, v taken from where it now lies on the quad's
     * plane (spanned by the edges from vertex 0 to 1 and 0 to 3), then moved by move.
     */
    public static int[] cropAndMove(int[] vertexData, TextureAtlasSprite sprite, AABB crop, Vec3 move) {
        int[] out = vertexData.clone();
        float[] p0 = pos(vertexData, 0), e1 = sub(pos(vertexData, 1), p0), e3 = sub(pos(vertexData, 3), p0);
        double a11 = dot(e1, e1), a13 = dot(e1, e3), a33 = dot(e3, e3), det = a11 * a33 - a13 * a13;
        double[] moveBy = {move.f_82479_, move.f_82480_, move.f_82481_};
        for (int i = 0; i < 4; i++) {
            float[] p = pos(vertexData, i);
            for (int k = 0; k < 3; k++) p[k] = (float) Math.max(crop.min(k), Math.min(crop.max(k), p[k]));
            if (det != 0) {
                float[] d = sub(p, p0);
                double s = (dot(d, e1) * a33 - dot(d, e3) * a13) / det, t = (dot(d, e3) * a11 - dot(d, e1) * a13) / det;
                for (int k = 4; k <= 5; k++) {
                    float base = Float.intBitsToFloat(vertexData[k]);
                    float value = (float) (base + s * (Float.intBitsToFloat(vertexData[8 + k]) - base) + t * (Float.intBitsToFloat(vertexData[24 + k]) - base));
                    out[i * 8 + k] = Float.floatToRawIntBits(value);
                }
            }
            for (int k = 0; k < 3; k++) out[i * 8 + k] = Float.floatToRawIntBits((float) (p[k] + moveBy[k]));
        }
        return out;
    }

    private static float[] pos(int[] data, int vertex) {
        return new float[]{Float.intBitsToFloat(data[vertex * 8]), Float.intBitsToFloat(data[vertex * 8 + 1]), Float.intBitsToFloat(data[vertex * 8 + 2])};
    }

    private static float[] sub(float[] a, float[] b) {
        return new float[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static double dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
}
