/*
 * Renders a copycat block's material model shrunk by per-face offsets given in pixels. It cuts the
 * full material geometry into eight corner boxes and moves each corner inward. Packed offsets are
 * copied from the block entity's model data into the render data by gatherModelData. getQuads
 * stores them in a per-thread field, and getCroppedQuads reads them back from there. Each template
 * quad is clipped to a corner box, translated, snapped to the sixteenth grid and rebuilt as baked
 * quads. When every offset is zero, the material model's quads are returned unchanged.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible;

import com.simibubi.create.content.decoration.copycat.CopycatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class CopycatCollapsibleModelCore extends CopycatModel {

    /**
     * Holds the packed offsets between getQuads and getCroppedQuads on the same thread; it starts
     * at 0, meaning no offsets, and keeps the last stored value until the next getQuads call
     * overwrites it.
     */
    private static final ThreadLocal<Integer> CURRENT_OFFSETS =
            ThreadLocal.withInitial(() -> 0);

    public CopycatCollapsibleModelCore(BakedModel originalModel) {
        super(originalModel);
    }

    // -------------------------------------------------------------------------
    // Propagar OFFSETS de la BE al ModelData
    // -------------------------------------------------------------------------

    @Override
    protected ModelData.Builder gatherModelData(ModelData.Builder builder, BlockAndTintGetter world,
                                                BlockPos pos, BlockState state, ModelData blockEntityData) {
        // The builder returned by super is kept, so the offsets are added on top of whatever the
        // parent gathered; if the block entity data has no OFFSETS entry, none is added and
        // getQuads falls back to 0.
        builder = super.gatherModelData(builder, world, pos, state, blockEntityData);
        Integer offsets = blockEntityData.get(CopycatCollapsibleBlockEntity.OFFSETS);
        if (offsets != null) {
            builder.with(CopycatCollapsibleBlockEntity.OFFSETS, offsets);
        }
        return builder;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand,
                                    ModelData data, RenderType renderType) {
        Integer offsets = data.get(CopycatCollapsibleBlockEntity.OFFSETS);
        // The value is stored before delegating so that getCroppedQuads, which reads only the
        // thread-local, sees this block's offsets instead of ones left over from a previous block.
        CURRENT_OFFSETS.set(offsets != null ? offsets : 0);
        return super.getQuads(state, side, rand, data, renderType);
    }

    // -------------------------------------------------------------------------
    // Core logic: slicing the model geometry based on offsets
    // -------------------------------------------------------------------------

    @Override
    protected List<BakedQuad> getCroppedQuads(BlockState state, Direction side, RandomSource rand,
                                              BlockState material, ModelData wrappedData, RenderType renderType) {

        int packed = CURRENT_OFFSETS.get();

        if (packed == 0) {
            BakedModel materialModel = this.getModelOf(material);
            return materialModel.getQuads(material, side, rand, wrappedData, renderType);
        }

        // The sliced geometry from every side is returned in the null-side list, so each
        // face-specific request gets nothing; as a result, no part of a shrunken model is dropped
        // by face culling.
        if (side != null) {
            return Collections.emptyList();
        }

        BakedModel materialModel = this.getModelOf(material);
        List<BakedQuad> templateQuads = new ArrayList<>();
        // The unsided quads and the quads of all six faces are merged into one template list,
        // because every piece is rebuilt from the whole shape whatever face it came from.
        templateQuads.addAll(materialModel.getQuads(material, null, rand, wrappedData, renderType));
        for (Direction d : Direction.values()) {
            templateQuads.addAll(materialModel.getQuads(material, d, rand, wrappedData, renderType));
        }

        byte[] offsets = CopycatCollapsibleBlockEntity.unpackOffsets(packed);

        // Each offset is indexed by Direction ordinal and counted in pixels: min faces raise the
        // lower bound and max faces lower the upper one, so WEST 2 and EAST 3 give minX 0.125 and
        // maxX 0.8125.
        float minX = offsets[Direction.WEST.ordinal()]  / 16f;
        float minY = offsets[Direction.DOWN.ordinal()]  / 16f;
        float minZ = offsets[Direction.NORTH.ordinal()] / 16f;
        float maxX = 1f - offsets[Direction.EAST.ordinal()]  / 16f;
        float maxY = 1f - offsets[Direction.UP.ordinal()]    / 16f;
        float maxZ = 1f - offsets[Direction.SOUTH.ordinal()] / 16f;

        // Remaining size in pixels; in the example, 0.8125 - 0.125 = 0.6875 gives sizeX 11.
        int sizeX = Math.round((maxX - minX) * 16);
        int sizeY = Math.round((maxY - minY) * 16);
        int sizeZ = Math.round((maxZ - minZ) * 16);

        // The size is split between two corner pieces, with the larger half on the max side: 11
        // gives leftX 5 and rightX 6. Size 1 is split into two half pixels, so the min piece keeps
        // the low face and the max piece the high one without both covering the same pixel; after
        // snapping the min piece holds the sides. Size 0 gives two empty pieces that the loop skips.
        float leftX   = sizeX / 2;
        float rightX  = sizeX - leftX;
        if (sizeX == 1) { leftX = 0.5f; rightX = 0.5f; }

        float bottomY = sizeY / 2;
        float topY    = sizeY - bottomY;
        if (sizeY == 1) { bottomY = 0.5f; topY = 0.5f; }

        float frontZ  = sizeZ / 2;
        float backZ   = sizeZ - frontZ;
        if (sizeZ == 1) { frontZ = 0.5f; backZ = 0.5f; }

        List<BakedQuad> result = new ArrayList<>();
        for (BakedQuad quad : templateQuads) {
            for (int dx = 0; dx < 2; dx++) {
                for (int dy = 0; dy < 2; dy++) {
                    for (int dz = 0; dz < 2; dz++) {
                        // A piece takes a corner slice of the unshrunken material (0 to leftX/16
                        // on the low side, 1 - rightX/16 to 1 on the high side), so the original
                        // edges and faces of the material stay on its outer surface.
                        float srcMinX = dx == 0 ? 0f         : 1f - rightX / 16f;
                        float srcMaxX = dx == 0 ? leftX / 16f : 1f;
                        float srcMinY = dy == 0 ? 0f          : 1f - topY  / 16f;
                        float srcMaxY = dy == 0 ? bottomY / 16f : 1f;
                        float srcMinZ = dz == 0 ? 0f          : 1f - backZ / 16f;
                        float srcMaxZ = dz == 0 ? frontZ / 16f : 1f;

                        if (srcMinX >= srcMaxX || srcMinY >= srcMaxY || srcMinZ >= srcMaxZ)
                            continue;

                        // Low pieces move by the min bound and high pieces by maxX - 1. With the
                        // example above, the low X piece 0..0.3125 moves to 0.125..0.4375, and the
                        // high piece 0.625..1 moves by -0.1875 to 0.4375..0.8125, so the two
                        // pieces meet.
                        float shiftX = dx == 0 ? minX : maxX - 1f;
                        float shiftY = dy == 0 ? minY : maxY - 1f;
                        float shiftZ = dz == 0 ? minZ : maxZ - 1f;

                        assemblePiece(result, quad, srcMinX, srcMinY, srcMinZ,
                                srcMaxX, srcMaxY, srcMaxZ, shiftX, shiftY, shiftZ,
                                minX, minY, minZ, maxX, maxY, maxZ);
                    }
                }
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Clipping y Assembly
    // -------------------------------------------------------------------------

    private static void assemblePiece(List<BakedQuad> result, BakedQuad quad,
                                      float srcMinX, float srcMinY, float srcMinZ,
                                      float srcMaxX, float srcMaxY, float srcMaxZ,
                                      float shiftX, float shiftY, float shiftZ,
                                      float blockMinX, float blockMinY, float blockMinZ,
                                      float blockMaxX, float blockMaxY, float blockMaxZ) {

        // The vertex data is read as four vertices of eight ints each: position x, y, z as float
        // bits, color, u and v as float bits, light and normal.
        int[] vertexData = quad.m_111303_();
        List<Vertex> poly = new ArrayList<>(4);

        for (int i = 0; i < 4; i++) {
            int off = i * 8;
            poly.add(new Vertex(
                    Float.intBitsToFloat(vertexData[off]),
                    Float.intBitsToFloat(vertexData[off + 1]),
                    Float.intBitsToFloat(vertexData[off + 2]),
                    vertexData[off + 3],
                    Float.intBitsToFloat(vertexData[off + 4]),
                    Float.intBitsToFloat(vertexData[off + 5]),
                    vertexData[off + 6],
                    vertexData[off + 7]
            ));
        }

        // Recorte (Clipping) contra los límites de la pieza fuente
        poly = clipPoly(poly, 0, srcMinX, true);
        poly = clipPoly(poly, 0, srcMaxX, false);

        poly = clipPoly(poly, 1, srcMinY, true);
        poly = clipPoly(poly, 1, srcMaxY, false);

        poly = clipPoly(poly, 2, srcMinZ, true);
        poly = clipPoly(poly, 2, srcMaxZ, false);

        // Fewer than three vertices means the quad lies outside this piece's box, so the piece
        // adds nothing for it.
        if (poly.size() < 3) return;

        for (Vertex v : poly) {
            v.x += shiftX;
            v.y += shiftY;
            v.z += shiftZ;
        }

        // Ajustar los vértices a la rejilla de 1/16
        for (Vertex v : poly) {
            // The vertices are snapped after the shift, so pieces that meet at a shared boundary
            // land on the same sixteenth and leave no hairline gaps from float error.
            v.x = Math.round(v.x * 16f) / 16f;
            v.y = Math.round(v.y * 16f) / 16f;
            v.z = Math.round(v.z * 16f) / 16f;
        }

        if (poly.size() == 4) {
            result.add(createQuad(quad, poly.get(0), poly.get(1), poly.get(2), poly.get(3),
                    blockMinX, blockMinY, blockMinZ, blockMaxX, blockMaxY, blockMaxZ));
        } else {
            // A clipped polygon that is not a quad is fanned from its first vertex into triangles.
            // Each triangle is stored as a quad whose fourth vertex repeats the third, so a
            // pentagon yields two of these.
            for (int i = 1; i < poly.size() - 1; i++) {
                result.add(createQuad(quad, poly.get(0), poly.get(i), poly.get(i + 1), poly.get(i + 1),
                        blockMinX, blockMinY, blockMinZ, blockMaxX, blockMaxY, blockMaxZ));
            }
        }
    }

    private static float getAxis(Vertex v, int axis) {
        return axis == 0 ? v.x : (axis == 1 ? v.y : v.z);
    }

    /**
     * Corta el polígono contra un eje.
     * Calculamos geométricamente las intersecciones para extraer exactamente el UV real.
     */
    private static List<Vertex> clipPoly(List<Vertex> poly, int axis, float val, boolean keepGreater) {
        // Each pass keeps the side of the plane at val, both sides included; keepGreater false
        // flips the sign so that values at or below val are kept instead.
        if (poly.isEmpty()) return poly;
        List<Vertex> res = new ArrayList<>();

        Vertex prev = poly.get(poly.size() - 1);
        float prevDot = getAxis(prev, axis) - val;
        if (!keepGreater) prevDot = -prevDot;

        for (Vertex curr : poly) {
            float currDot = getAxis(curr, axis) - val;
            if (!keepGreater) currDot = -currDot;

            if (prevDot >= 0 && currDot < 0) {
                // The factor t lies between 0 and 1 because the two signs differ. Position and UV
                // are interpolated along the edge, which keeps the texture mapping of the cut part
                // the same as before.
                float t = prevDot / (prevDot - currDot);
                res.add(prev.interpolate(curr, t));
            } else if (prevDot < 0 && currDot >= 0) {
                float t = prevDot / (prevDot - currDot);
                res.add(prev.interpolate(curr, t));
                res.add(curr);
            } else if (currDot >= 0) {
                res.add(curr);
            }
            prev = curr;
            prevDot = currDot;
        }
        return res;
    }

    // -------------------------------------------------------------------------
    // Infer block face direction from the 4 cube vertex coordinates
    // -------------------------------------------------------------------------

    private static Direction inferDirection(Vertex v0, Vertex v1, Vertex v2, Vertex v3,
                                            Direction fallback,
                                            float minX, float minY, float minZ,
                                            float maxX, float maxY, float maxZ) {

        // The four vertices must share one coordinate lying on a bound of the shrunken block; X is
        // tested first, then Y, then Z. A face lying on no bound keeps the template's direction.
        float eps = 0.001f;

        if (Math.abs(v0.x - v1.x) < eps && Math.abs(v1.x - v2.x) < eps && Math.abs(v2.x - v3.x) < eps) {
            if (v0.x < minX + eps) return Direction.WEST;
            if (v0.x > maxX - eps) return Direction.EAST;
        }

        if (Math.abs(v0.y - v1.y) < eps && Math.abs(v1.y - v2.y) < eps && Math.abs(v2.y - v3.y) < eps) {
            if (v0.y < minY + eps) return Direction.DOWN;
            if (v0.y > maxY - eps) return Direction.UP;
        }

        if (Math.abs(v0.z - v1.z) < eps && Math.abs(v1.z - v2.z) < eps && Math.abs(v2.z - v3.z) < eps) {
            if (v0.z < minZ + eps) return Direction.NORTH;
            if (v0.z > maxZ - eps) return Direction.SOUTH;
        }

        return fallback;
    }

    // -------------------------------------------------------------------------
    // Build a BakedQuad from four vertices, copying format coherently
    // -------------------------------------------------------------------------

    private static BakedQuad createQuad(BakedQuad template,
                                        Vertex v0, Vertex v1, Vertex v2, Vertex v3,
                                        float minX, float minY, float minZ,
                                        float maxX, float maxY, float maxZ) {

        // The array holds four vertices of eight ints each, in the same layout that assemblePiece
        // reads.
        int[] data = new int[32];
        putVertex(data, 0, v0);
        putVertex(data, 1, v1);
        putVertex(data, 2, v2);
        putVertex(data, 3, v3);

        Direction dir = inferDirection(v0, v1, v2, v3, template.m_111306_(),
                minX, minY, minZ, maxX, maxY, maxZ);

        // Only the vertices and the direction change; the template's other properties are passed
        // through as they are.
        return new BakedQuad(data, template.m_111305_(), dir,
                template.m_173410_(), template.m_111307_());
    }

    /**
     * The fields are written in the same order that assemblePiece reads them, so rebuilt quads
     * match the source format.
     */
    private static void putVertex(int[] data, int index, Vertex v) {
        int off = index * 8;
        data[off]     = Float.floatToRawIntBits(v.x);
        data[off + 1] = Float.floatToRawIntBits(v.y);
        data[off + 2] = Float.floatToRawIntBits(v.z);
        data[off + 3] = v.color;
        data[off + 4] = Float.floatToRawIntBits(v.u);
        data[off + 5] = Float.floatToRawIntBits(v.v);
        data[off + 6] = v.light;
        data[off + 7] = v.normal;
    }

    /**
     * Each vertex is mutable, so assemblePiece can shift and snap the clipped polygon's vertices
     * in place.
     */
    private static class Vertex {
        float x, y, z, u, v;
        int color, light, normal;

        public Vertex(float x, float y, float z, int color, float u, float v, int light, int normal) {
            this.x = x; this.y = y; this.z = z;
            this.color = color; this.u = u; this.v = v;
            this.light = light; this.normal = normal;
        }

        /**
         * Color, light and normal are copied from this vertex and are not blended, because only
         * position and UV vary along an edge here.
         */
        public Vertex interpolate(Vertex other, float t) {
            return new Vertex(
                    x + (other.x - x) * t,
                    y + (other.y - y) * t,
                    z + (other.z - z) * t,
                    this.color,
                    u + (other.u - u) * t,
                    v + (other.v - v) * t,
                    this.light,
                    this.normal
            );
        }
    }
}
