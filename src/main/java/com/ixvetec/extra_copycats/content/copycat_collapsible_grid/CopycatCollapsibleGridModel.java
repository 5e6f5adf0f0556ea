/*
 * Renders a copycat block as a 2x2 grid of quadrants, each with its own material and its own depth
 * range along the facing axis. gatherModelData copies the per-quadrant material and offset arrays
 * from block-entity data into the model data. getQuads puts them in thread-locals, and
 * getCroppedQuads reads them back to work out each quadrant's box. renderQuadrant splits each box
 * into eight pieces and drops faces hidden by seams or by a covering neighbour, while
 * assemblePiece clips, shifts and re-packs the material model's quads to fit each piece. The clip
 * and Vertex helpers work on raw vertex data, and createQuad tags each quad's tint index with its
 * quadrant.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible_grid;

import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.decoration.copycat.CopycatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

public class CopycatCollapsibleGridModel extends CopycatModel {

    /**
     * Orientation property read from the block state: every quadrant's depth range lies along its
     * axis, and a state without it is treated as facing UP.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public CopycatCollapsibleGridModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    protected ModelData.Builder gatherModelData(ModelData.Builder builder, BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData blockEntityData) {
        // The parent's data goes in first, and the grid arrays are added on top under their own
        // keys.
        builder = super.gatherModelData(builder, world, pos, state, blockEntityData);

        BlockState[] materials = blockEntityData.get(CopycatCollapsibleGridBlockEntity.MATERIALS);
        // Arrays are cloned so the model data holds its own copy; a missing key leaves the entry
        // unset, and the readers then fall back to defaults.
        if (materials != null) builder.with(CopycatCollapsibleGridBlockEntity.MATERIALS, materials.clone());

        int[] offsets = blockEntityData.get(CopycatCollapsibleGridBlockEntity.OFFSETS);
        if (offsets != null) builder.with(CopycatCollapsibleGridBlockEntity.OFFSETS, offsets.clone());

        return builder;
    }

    /**
     * getCroppedQuads takes no array arguments, so getQuads stores the arrays here for the current
     * thread just before calling it; they stay set until that thread's next getQuads call.
     */
    private static final ThreadLocal<BlockState[]> CURRENT_MATERIALS = new ThreadLocal<>();
    private static final ThreadLocal<int[]> CURRENT_OFFSETS = new ThreadLocal<>();

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        // All four chunk layers are declared so getQuads is asked once per layer, and each
        // quadrant can then show up in whichever layer its own material uses.
        return ChunkRenderTypeSet.of(List.of(
                RenderType.m_110451_(),
                RenderType.m_110463_(),
                RenderType.m_110457_(),
                RenderType.m_110466_()
        ));
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        // Every quad is built in the side-less pass, so even quads flush with the block edge come
        // back in the general list and none in the per-side lists.
        if (side != null) return Collections.emptyList();

        BlockState[] materials = data.get(CopycatCollapsibleGridBlockEntity.MATERIALS);
        int[] offsets = data.get(CopycatCollapsibleGridBlockEntity.OFFSETS);

        // A null array is stored as null: null materials make every quadrant use the fallback
        // material, and null offsets give every quadrant the full depth 0..1.
        CURRENT_MATERIALS.set(materials);
        CURRENT_OFFSETS.set(offsets);

        return getCroppedQuads(state, side, rand, Blocks.f_50016_.m_49966_(), data, renderType);
    }

    protected List<BakedQuad> getCroppedQuads(BlockState state, Direction side, RandomSource rand, BlockState material, ModelData data, RenderType renderType) {
        BlockState[] materials = CURRENT_MATERIALS.get();
        int[] offsets = CURRENT_OFFSETS.get();

        // A missing or null state uses UP, which puts depth on the Y axis.
        Direction facing = state != null && state.m_61138_(FACING) ? state.m_61143_(FACING) : Direction.UP;
        Direction.Axis axis = facing.m_122434_();

        List<BakedQuad> result = new ArrayList<>();

        // Bit 0 of i picks the low or high half along u and bit 1 picks the half along v, so i=2
        // covers u 0..0.5 and v 0.5..1.
        for (int i = 0; i < 4; i++) {
            BlockState mat = materials != null && i < materials.length ? materials[i] : null;
            // An empty or m_60795_ slot is drawn with the default state of
            // ECBlocks.COPYCAT_COLLAPSIBLE; if fetching that throws, the default of
            // Blocks.f_50016_ is tried, which the check below may still skip.
            if (mat == null || mat.m_60795_()) {
                try {
                    mat = ECBlocks.COPYCAT_COLLAPSIBLE.get().m_49966_();
                } catch (Exception e) {
                    mat = Blocks.f_50016_.m_49966_();
                }
            }
            if (mat == null || mat.m_60795_()) continue;

            // A null render type asks for every layer; otherwise a quadrant is only emitted in the
            // layers its material renders in.
            if (renderType != null && !ItemBlockRenderTypes.getRenderLayers(mat).contains(renderType)) {
                continue;
            }

            BakedModel model = getModelOf(mat);
            if (model == null) continue;

            float u0 = (i & 1) == 0 ? 0 : 0.5f;
            float u1 = (i & 1) == 0 ? 0.5f : 1;
            int vId = (i & 2) >> 1;
            float v0 = vId == 0 ? 0 : 0.5f;
            float v1 = vId == 0 ? 0.5f : 1;

            // Offsets are in sixteenths, trimmed from the low and the high end: offsets {2,4} give
            // depth 2/16..(16-4)/16, that is 0.125..0.75. A missing entry leaves that end at 0 or
            // 1.
            float qD0 = offsets != null && i * 2 < offsets.length ? offsets[i * 2] / 16f : 0f;
            float qD1 = offsets != null && (i * 2 + 1) < offsets.length ? 1.0f - (offsets[i * 2 + 1] / 16f) : 1f;

            // On a negative facing the range is mirrored so offsets count from the front:
            // 0.125..0.75 becomes 0.25..0.875.
            if (facing.m_122421_() == Direction.AxisDirection.NEGATIVE) {
                float temp = qD0;
                qD0 = 1.0f - qD1;
                qD1 = 1.0f - temp;
            }

            float minX, maxX, minY, maxY, minZ, maxZ;
            Direction.Axis uAx, vAx;

            // The depth range goes on the facing axis and the u and v halves go on the other two:
            // X puts u on Y and v on Z, Z puts u on X and v on Y, and Y puts u on X and v on Z.
            switch (axis) {
                case X -> {
                    minX = qD0;
                    maxX = qD1;
                    minY = u0;
                    maxY = u1;
                    minZ = v0;
                    maxZ = v1;
                    uAx = Direction.Axis.Y;
                    vAx = Direction.Axis.Z;
                }
                case Z -> {
                    minX = u0;
                    maxX = u1;
                    minY = v0;
                    maxY = v1;
                    minZ = qD0;
                    maxZ = qD1;
                    uAx = Direction.Axis.X;
                    vAx = Direction.Axis.Y;
                }
                default -> {
                    minX = u0;
                    maxX = u1;
                    minY = qD0;
                    maxY = qD1;
                    minZ = v0;
                    maxZ = v1;
                    uAx = Direction.Axis.X;
                    vAx = Direction.Axis.Z;
                }
            }

            // innerU and innerV point from this quadrant toward its neighbour across the middle
            // seam, e.g. positive along u for even i, whose u half is the low one.
            Direction innerU = Direction.m_122387_(uAx, (i&1)==0 ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
            Direction innerV = Direction.m_122387_(vAx, vId==0 ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);

            renderQuadrant(result, model, mat, rand, data, renderType,
                    minX, minY, minZ, maxX, maxY, maxZ,
                    innerU, innerV,
                    i, materials, offsets, axis, facing);
        }

        return result;
    }

    private void renderQuadrant(List<BakedQuad> result, BakedModel model, BlockState mat, RandomSource rand, ModelData data, RenderType renderType,
                                float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                                Direction innerU, Direction innerV,
                                int quadrant, BlockState[] materials, int[] offsets,
                                Direction.Axis axis, Direction facing) {

        // Quads from every face plus the side-less list are gathered, since the material's full
        // cube is cut up here.
        List<BakedQuad> templates = new ArrayList<>();
        for (Direction d : Direction.values()) {
            templates.addAll(model.getQuads(mat, d, rand, data, renderType));
        }
        templates.addAll(model.getQuads(mat, null, rand, data, renderType));

        float u0, u1, v0, v1;
        float d0, d1;
        Direction dU_pos, dU_neg, dV_pos, dV_neg, dD_pos, dD_neg;

        // The box is mapped back into u, v and depth terms, with the matching positive and
        // negative face directions for each, so the slicing below is written once for all axes.
        switch (axis) {
            case X -> { u0=minY; u1=maxY; v0=minZ; v1=maxZ; d0=minX; d1=maxX;
                dD_pos = Direction.EAST; dD_neg = Direction.WEST;
                dU_pos = Direction.UP; dU_neg = Direction.DOWN;
                dV_pos = Direction.SOUTH; dV_neg = Direction.NORTH; }

            case Z -> { u0=minX; u1=maxX; v0=minY; v1=maxY; d0=minZ; d1=maxZ;
                dU_pos = Direction.EAST; dU_neg = Direction.WEST;
                dV_pos = Direction.UP; dV_neg = Direction.DOWN;
                dD_pos = Direction.SOUTH; dD_neg = Direction.NORTH; }

            default -> { u0=minX; u1=maxX; v0=minZ; v1=maxZ; d0=minY; d1=maxY;
                dU_pos = Direction.EAST; dU_neg = Direction.WEST;
                dD_pos = Direction.UP; dD_neg = Direction.DOWN;
                dV_pos = Direction.SOUTH; dV_neg = Direction.NORTH; }
        }

        // Each axis is split at half its extent, rounded down to 1/16, so pieces stay on the pixel
        // grid. For depth 0.25..0.875 the half is 5/16, which puts dMid at 0.5625. A depth of 1/16
        // is split at its exact middle instead, so slice 0 still draws the low face and slice 1
        // the high one; snapping then gives the pixel's sides to slice 0.
        float uMid = u0 + (float) Math.floor((u1 - u0) * 8.0f) / 16.0f;
        float vMid = v0 + (float) Math.floor((v1 - v0) * 8.0f) / 16.0f;
        float dMid = d0 + (float) Math.floor((d1 - d0) * 8.0f) / 16.0f;
        if (dMid == d0) dMid = (d0 + d1) / 2;

        // Eight pieces, one per corner of the quadrant box; each one borrows the matching corner
        // of the material's full-block model.
        for (int sliceU = 0; sliceU < 2; sliceU++) {
            for (int sliceV = 0; sliceV < 2; sliceV++) {
                for (int sliceD = 0; sliceD < 2; sliceD++) {

                    float pU0 = sliceU == 0 ? u0 : uMid;
                    float pU1 = sliceU == 0 ? uMid : u1;
                    float pV0 = sliceV == 0 ? v0 : vMid;
                    float pV1 = sliceV == 0 ? vMid : v1;
                    float pD0 = sliceD == 0 ? d0 : dMid;
                    float pD1 = sliceD == 0 ? dMid : d1;

                    // A piece with no extent on some axis is skipped, for instance when a
                    // quadrant's depth range is empty.
                    if (pU1 <= pU0 || pV1 <= pV0 || pD1 <= pD0) continue;

                    // Source range inside the unit cube: slice 0 takes the low end of the model
                    // and slice 1 the high end. For u 0..0.5 with uMid 0.25, slice 0 reads 0..0.25
                    // and slice 1 reads 0.75..1.
                    float sU0 = sliceU == 0 ? 0 : 1.0f - (u1 - uMid);
                    float sU1 = sliceU == 0 ? (uMid - u0) : 1.0f;
                    float sV0 = sliceV == 0 ? 0 : 1.0f - (v1 - vMid);
                    float sV1 = sliceV == 0 ? (vMid - v0) : 1.0f;
                    float sD0 = sliceD == 0 ? 0 : 1.0f - (d1 - dMid);
                    float sD1 = sliceD == 0 ? (dMid - d0) : 1.0f;

                    // The shift moves the source range onto the piece: slice 0 adds u0, and slice
                    // 1 adds u1-1, so 0.75..1 minus 0.5 lands on 0.25..0.5. The outer edges of the
                    // material model end up on the quadrant's outer edges.
                    float shU = sliceU == 0 ? u0 : u1 - 1.0f;
                    float shV = sliceV == 0 ? v0 : v1 - 1.0f;
                    float shD = sliceD == 0 ? d0 : d1 - 1.0f;

                    float pMinX, pMaxX, pMinY, pMaxY, pMinZ, pMaxZ;
                    float sMinX, sMaxX, sMinY, sMaxY, sMinZ, sMaxZ;
                    float shX, shY, shZ;

                    switch (axis) {
                        case X -> {
                            pMinX = pD0; pMaxX = pD1; pMinY = pU0; pMaxY = pU1; pMinZ = pV0; pMaxZ = pV1;
                            sMinX = sD0; sMaxX = sD1; sMinY = sU0; sMaxY = sU1; sMinZ = sV0; sMaxZ = sV1;
                            shX = shD; shY = shU; shZ = shV;
                        }
                        case Z -> {
                            pMinX = pU0; pMaxX = pU1; pMinY = pV0; pMaxY = pV1; pMinZ = pD0; pMaxZ = pD1;
                            sMinX = sU0; sMaxX = sU1; sMinY = sV0; sMaxY = sV1; sMinZ = sD0; sMaxZ = sD1;
                            shX = shU; shY = shV; shZ = shD;
                        }
                        default -> {
                            pMinX = pU0; pMaxX = pU1; pMinY = pD0; pMaxY = pD1; pMinZ = pV0; pMaxZ = pV1;
                            sMinX = sU0; sMaxX = sU1; sMinY = sD0; sMaxY = sD1; sMinZ = sV0; sMaxZ = sV1;
                            shX = shU; shY = shD; shZ = shV;
                        }
                    }

                    // A slice is on the boundary when it touches the middle seam: the high slice
                    // of a low-half quadrant or the low slice of a high-half quadrant.
                    boolean isUBoundary = ((quadrant & 1) == 0 && sliceU == 1) || ((quadrant & 1) == 1 && sliceU == 0);
                    boolean isVBoundary = ((quadrant & 2) == 0 && sliceV == 1) || ((quadrant & 2) == 2 && sliceV == 0);

                    for (BakedQuad quad : templates) {
                        Direction face = quad.m_111306_();

                        // Quads without a face direction are never culled and always go on to be
                        // assembled.
                        if (face != null) {
                            boolean culled = false;

                            // A seam face is hidden only when the neighbour across it is solid and
                            // covers this piece's whole depth range.
                            if (face == innerU && isUBoundary) {
                                if (isNeighborSolidAndOverlapping(quadrant ^ 1, pD0, pD1, materials, offsets, facing)) {
                                    culled = true;
                                }
                            } else if (face == innerV && isVBoundary) {
                                if (isNeighborSolidAndOverlapping(quadrant ^ 2, pD0, pD1, materials, offsets, facing)) {
                                    culled = true;
                                }
                            }

                            // Hide faces that lie on the inner seams between slices
                            if (sliceU == 0 && face == dU_pos) culled = true;
                            if (sliceU == 1 && face == dU_neg) culled = true;
                            if (sliceV == 0 && face == dV_pos) culled = true;
                            if (sliceV == 1 && face == dV_neg) culled = true;
                            if (sliceD == 0 && face == dD_pos) culled = true;
                            if (sliceD == 1 && face == dD_neg) culled = true;

                            if (culled) continue;
                        }
                        assemblePiece(result, quad, sMinX, sMinY, sMinZ, sMaxX, sMaxY, sMaxZ, shX, shY, shZ, pMinX, pMinY, pMinZ, pMaxX, pMaxY, pMaxZ, quadrant);
                    }
                }
            }
        }
    }

    /**
     * nIdx is quadrant^1 or quadrant^2, so it is always 0..3; the neighbour material is read as
     * stored, without the fallback used for drawing.
     */
    private boolean isNeighborSolidAndOverlapping(int nIdx, float pD0, float pD1, BlockState[] materials, int[] offsets, Direction facing) {
        if (materials == null || nIdx >= materials.length) return false;
        BlockState nMat = materials[nIdx];

        // Null or air neighbours never hide a face. The solid-render test runs against an empty
        // getter at the origin, so its result depends only on the state.
        if (nMat != null && !nMat.m_60795_() && nMat.m_60804_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_)) {
            float nD0 = offsets != null && nIdx * 2 < offsets.length ? offsets[nIdx * 2] / 16f : 0f;
            float nD1 = offsets != null && (nIdx * 2 + 1) < offsets.length ? 1.0f - (offsets[nIdx * 2 + 1] / 16f) : 1f;

            if (facing.m_122421_() == Direction.AxisDirection.NEGATIVE) {
                float temp = nD0;
                nD0 = 1.0f - nD1;
                nD1 = 1.0f - temp;
            }
            // Containment test with a small tolerance: a neighbour at 0.125..0.75 hides a piece at
            // 0.125..0.5 but not one at 0.5..0.875.
            return nD0 <= pD0 + 0.0001f && nD1 >= pD1 - 0.0001f;
        }
        return false;
    }

    private void assemblePiece(List<BakedQuad> result, BakedQuad quad,
                               float sMinX, float sMinY, float sMinZ, float sMaxX, float sMaxY, float sMaxZ,
                               float shiftX, float shiftY, float shiftZ,
                               float dMinX, float dMinY, float dMinZ, float dMaxX, float dMaxY, float dMaxZ,
                               int quadIdx) {

        List<Vertex> poly = getVertices(quad);

        // The first pass keeps only the part of the template quad inside the source box in
        // unit-cube coordinates; texture coordinates are interpolated along with positions, so the
        // texture stays aligned.
        poly = clip(poly, 0, sMinX, true); poly = clip(poly, 0, sMaxX, false);
        poly = clip(poly, 1, sMinY, true); poly = clip(poly, 1, sMaxY, false);
        poly = clip(poly, 2, sMinZ, true); poly = clip(poly, 2, sMaxZ, false);
        if (poly.size() < 3) return;

        // Vertices are changed in place; each one belongs only to this polygon, because
        // getVertices and clip build new Vertex objects.
        for (Vertex v : poly) {
            v.x += shiftX;
            v.y += shiftY;
            v.z += shiftZ;
        }

        // Cortes Direcionais
        poly = clip(poly, 0, dMinX, true); poly = clip(poly, 0, dMaxX, false);
        poly = clip(poly, 1, dMinY, true); poly = clip(poly, 1, dMaxY, false);
        poly = clip(poly, 2, dMinZ, true); poly = clip(poly, 2, dMaxZ, false);
        if (poly.size() < 3) return;

        // Snapping to 1/16 turns float drift such as 0.2499999 back into 0.25 and keeps pieces on
        // the pixel grid.
        for (Vertex v : poly) {
            v.x = Math.round(v.x * 16f) / 16f;
            v.y = Math.round(v.y * 16f) / 16f;
            v.z = Math.round(v.z * 16f) / 16f;
        }

        // Other vertex counts are fanned from vertex 0 into triangles stored as quads with the
        // last vertex repeated, so a pentagon gives three quads: (0,1,2,2), (0,2,3,3), (0,3,4,4).
        if (poly.size() == 4) {
            result.add(createQuad(quad, poly.get(0), poly.get(1), poly.get(2), poly.get(3), 0, 0, 0, 1, 1, 1, quadIdx));
        } else {
            for (int i = 1; i < poly.size() - 1; i++) {
                result.add(createQuad(quad, poly.get(0), poly.get(i), poly.get(i + 1), poly.get(i + 1), 0, 0, 0, 1, 1, 1, quadIdx));
            }
        }
    }

    private List<Vertex> getVertices(BakedQuad quad) {
        List<Vertex> res = new ArrayList<>();
        // The vertex data holds eight ints per vertex (x, y, z, colour, u, v, light, normal) for
        // four vertices, with the floats stored as raw bits.
        int[] data = quad.m_111303_();
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            res.add(new Vertex(Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]), Float.intBitsToFloat(data[o + 2]), data[o + 3], Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]), data[o + 6], data[o + 7]));
        }
        return res;
    }

    /**
     * Writes the four vertices back in the same eight-int layout that getVertices reads.
     */
    private static BakedQuad createQuad(BakedQuad template, Vertex v0, Vertex v1, Vertex v2, Vertex v3, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int quadIdx) {
        int[] data = new int[32];
        Vertex[] vs = {v0, v1, v2, v3};
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            data[o] = Float.floatToRawIntBits(vs[i].x);
            data[o + 1] = Float.floatToRawIntBits(vs[i].y);
            data[o + 2] = Float.floatToRawIntBits(vs[i].z);
            data[o + 3] = vs[i].color;
            data[o + 4] = Float.floatToRawIntBits(vs[i].u);
            data[o + 5] = Float.floatToRawIntBits(vs[i].v);
            data[o + 6] = vs[i].light;
            data[o + 7] = vs[i].normal;
        }
        Direction dir = inferDirection(v0, v1, v2, v3, template.m_111306_(), minX, minY, minZ, maxX, maxY, maxZ);

        // A template tint index of 0 or more is tagged with the quadrant in the bits from 8 up, so
        // index 0 in quadrant 2 becomes 512; a negative index stays unchanged.
        int tint = template.m_111305_();
        if (tint >= 0) {
            tint = (quadIdx << 8) | tint;
        }

        return new BakedQuad(data, tint, dir, template.m_173410_(), template.m_111307_());
    }

    /**
     * If all four vertices share an x, y or z within eps and sit on the low or high bound, the
     * matching face direction is returned; callers pass the unit cube, so only quads flush with
     * the block's outer face get a new direction, and the rest keep the fallback.
     */
    private static Direction inferDirection(Vertex v0, Vertex v1, Vertex v2, Vertex v3, Direction fallback, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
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

    /**
     * Clips a polygon against one axis-aligned plane, keeping points with coordinate >= val when
     * greater is true and <= val otherwise. An empty polygon gives an empty result, and points on
     * the plane count as inside.
     */
    private List<Vertex> clip(List<Vertex> poly, int axis, float val, boolean greater) {
        List<Vertex> res = new ArrayList<>();
        if (poly.isEmpty()) return res;
        Vertex prev = poly.get(poly.size() - 1);
        float pD = (axis == 0 ? prev.x : (axis == 1 ? prev.y : prev.z)) - val;
        // Negating the distances turns the <= case into the same "distance >= 0 is inside" test.
        if (!greater) pD = -pD;
        for (Vertex curr : poly) {
            float cD = (axis == 0 ? curr.x : (axis == 1 ? curr.y : curr.z)) - val;
            if (!greater) cD = -cD;
            // Each edge runs from prev to curr: leaving adds the crossing point, entering adds the
            // crossing and curr, staying inside adds curr, and staying outside adds nothing.
            if (pD >= 0 && cD < 0) {
                // t is where the distance along the edge reaches zero: pD -0.25 and cD 0.75 give t
                // 0.25.
                res.add(prev.lerp(curr, pD / (pD - cD)));
            } else if (pD < 0 && cD >= 0) {
                res.add(prev.lerp(curr, pD / (pD - cD)));
                res.add(curr);
            } else if (cD >= 0) {
                res.add(curr);
            }
            prev = curr;
            pD = cD;
        }
        return res;
    }

    /**
     * Mutable working copy of one unpacked vertex, used while clipping, shifting and snapping.
     */
    private static class Vertex {
        float x, y, z, u, v;
        int color, light, normal;

        Vertex(float x, float y, float z, int color, float u, float v, int light, int normal) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.color = color;
            this.u = u;
            this.v = v;
            this.light = light;
            this.normal = normal;
        }

        /**
         * Interpolates position and texture coordinates; colour, light and normal are copied from
         * this vertex and are not blended.
         */
        Vertex lerp(Vertex o, float t) {
            return new Vertex(x + (o.x - x) * t, y + (o.y - y) * t, z + (o.z - z) * t, color, u + (o.u - u) * t, v + (o.v - v) * t, light, normal);
        }
    }
}
