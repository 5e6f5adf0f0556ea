// Stand-in for Minecraft's SimpleBakedModel: a plain unit cube, one quad per face in that face's
// list, tint index 0, normals packed as Minecraft does, n * 127 as a signed byte each.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class SimpleBakedModel implements BakedModel {
    private final Map<Direction, BakedQuad> faces = new EnumMap<>(Direction.class);

    public SimpleBakedModel(TextureAtlasSprite sprite) {
        for (Direction d : Direction.values()) faces.put(d, face(d, sprite));
    }

    private static BakedQuad face(Direction d, TextureAtlasSprite sprite) {
        int axis = d.m_122434_().ordinal();
        int uAxis = axis == 0 ? 2 : 0;
        int vAxis = axis == 1 ? 2 : 1;
        float plane = d.m_122421_() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        // Every face takes its corners in this one order over its two in-plane axes, so opposite
        // faces share a winding, unlike Minecraft's, where each face winds one way seen from
        // outside.
        float[][] corners = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        int normal = (d.getStepX() * 127 & 0xFF) | (d.getStepY() * 127 & 0xFF) << 8 | (d.getStepZ() * 127 & 0xFF) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float[] pos = new float[3];
            pos[axis] = plane;
            pos[uAxis] = corners[i][0];
            pos[vAxis] = corners[i][1];
            for (int k = 0; k < 3; k++) data[i * 8 + k] = Float.floatToRawIntBits(pos[k]);
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(corners[i][0]);
            data[i * 8 + 5] = Float.floatToRawIntBits(corners[i][1]);
            data[i * 8 + 7] = normal;
        }
        return new BakedQuad(data, 0, d, sprite, true);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return side == null ? List.of() : List.of(faces.get(side));
    }
}
