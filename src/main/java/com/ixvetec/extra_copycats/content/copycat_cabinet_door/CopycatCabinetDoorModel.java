package com.ixvetec.extra_copycats.content.copycat_cabinet_door;

import com.simibubi.create.content.decoration.copycat.CopycatModel;
import com.simibubi.create.foundation.model.BakedModelHelper;
import com.simibubi.create.foundation.model.BakedQuadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

public class CopycatCabinetDoorModel extends CopycatModel {
    protected static final AABB CUBE_AABB = new AABB(0, 0, 0, 1, 1, 1);
    
    public CopycatCabinetDoorModel(BakedModel originalModel) {
        super(originalModel);
    }
    
    @Override
    protected List<BakedQuad> getCroppedQuads(
            BlockState state, Direction side, RandomSource rand,
            BlockState material, ModelData wrappedData, RenderType renderType
    ) {
        // Every quad is emitted in the null-side pass, so neighbouring blocks never cull any part
        // of the door.
        if (side != null) {
            return Collections.emptyList();
        }
        
        Direction facing = state.m_61143_(CopycatCabinetDoorBlock.FACING);
        
        // When FACING is vertical, the door is built as if facing SOUTH.
        if (facing.m_122434_().m_122478_()) {
            facing = Direction.SOUTH;
        }
        
        boolean open = state.m_61143_(CopycatCabinetDoorBlock.OPEN);
        boolean rightHinge = state.m_61143_(CopycatCabinetDoorBlock.HINGE) == DoorHingeSide.RIGHT;
        
        BakedModel model = getModelOf(material);
        List<BakedQuad> templateQuads = new ArrayList<>();
        // The unculled quads and each side's quads go into one list, so faces the material would
        // cull still appear on the door.
        templateQuads.addAll(model.getQuads(material, null, rand, wrappedData, renderType));
        for (Direction d : Direction.values()) {
            templateQuads.addAll(model.getQuads(material, d, rand, wrappedData, renderType));
        }
        
        List<BakedQuad> quads = new ArrayList<>();
        
        // The slab kept by cropBox spans z 0.8125 to 1.
        float thickness = 0.1875f; // 3/16
        
        // Keep only the door slab at the back of the block (from 1-thickness to 1)
        AABB cropBox = new AABB(0, 0, 1 - thickness, 1, 1, 1);
        
        for (BakedQuad quad : templateQuads) {
            // The cropped vertex array is edited in place and then given to
            // cloneWithCustomGeometry, so each quad gets its own geometry.
            int[] vertices = BakedModelHelper.cropAndMove(quad.m_111303_(), quad.m_173410_(), cropBox, Vec3.f_82478_);
            
            // Process vertices to apply door transformations
            processVertices(vertices, facing, open, rightHinge, thickness);
            
            quads.add(BakedQuadHelper.cloneWithCustomGeometry(quad, vertices));
        }
        return quads;
    }
    
    private void processVertices(int[] vertexData, Direction facing, boolean open, boolean rightHinge, float thickness) {
        // Process each vertex (8 ints per vertex: x, y, z, color, u, v, light, normal)
        float facingRad = (float) Math.toRadians(facing.m_122435_()); // Y rotation
        
        // Four vertices per quad with 8 ints per vertex; position floats are stored as raw int
        // bits at offsets 0 to 2.
        for (int i = 0; i < 4; i++) {
            // Get current position
            float x = Float.intBitsToFloat(vertexData[i * 8]);
            float y = Float.intBitsToFloat(vertexData[i * 8 + 1]);
            float z = Float.intBitsToFloat(vertexData[i * 8 + 2]);
            
            // Get normal vector from vertex data (packed as integer in offset 7, a signed byte per
            // component)
            int normal = vertexData[i * 8 + 7];
            float nx = (byte) (normal >> 0) / 127.0f;
            float ny = (byte) (normal >> 8) / 127.0f;
            float nz = (byte) (normal >> 16) / 127.0f;
            
            // Opening swings the slab a quarter turn about a vertical edge of its back face, and
            // the thickness shift keeps it inside the block. Example for the right hinge: vertex
            // (1, z 0.8125) becomes (1.1875, z 1), then x minus 0.1875 gives 1. The open slab
            // covers x 0.8125 to 1 and z 0 to 1.
            if (open) {
                // Apply door rotation around the proper pivot axis
                if (rightHinge) {
                    // Right hinge: mirror of left hinge - swap pivot points
                    float rad = (float) Math.toRadians(90);
                    // For right hinge: rotate around the vertical axis at X=1, Z=1
                    float pivotX = 1.0f, pivotZ = 1.0f;
                    float relX = x - pivotX;
                    float relZ = z - pivotZ;
                    float newX = (float)(relX * Math.cos(rad) - relZ * Math.sin(rad));
                    float newZ = (float)(relX * Math.sin(rad) + relZ * Math.cos(rad));
                    x = newX + pivotX - thickness;
                    z = newZ + pivotZ;
                    
                    // Rotate normal
                    float newNx = (float)(nx * Math.cos(rad) - nz * Math.sin(rad));
                    float newNz = (float)(nx * Math.sin(rad) + nz * Math.cos(rad));
                    nx = newNx;
                    nz = newNz;
                } else {
                    // Left hinge: pivot at (0, z=1.0) - door rotates around left edge at z=1.0 (back)
                    float rad = (float) Math.toRadians(-90);
                    // Rotate around the vertical axis at X=0, Z=1.0
                    float pivotX = 0.0f, pivotZ = 1.0f;
                    float relX = x - pivotX;
                    float relZ = z - pivotZ;
                    float newX = (float)(relX * Math.cos(rad) - relZ * Math.sin(rad));
                    float newZ = (float)(relX * Math.sin(rad) + relZ * Math.cos(rad));
                    // Left hinge example: vertex (1, z 1) rotates by -90 degrees about (0, 1) to
                    // (0, z 0), then plus 0.1875 gives x 0.1875. The open slab covers x 0 to
                    // 0.1875.
                    x = newX + pivotX + thickness;
                    z = newZ + pivotZ;
                    
                    // Rotate normal
                    float newNx = (float)(nx * Math.cos(rad) - nz * Math.sin(rad));
                    float newNz = (float)(nx * Math.sin(rad) + nz * Math.cos(rad));
                    nx = newNx;
                    nz = newNz;
                }
            }
            
            // Apply facing rotation around center (0.5, z, 0.5)
            float relX = x - 0.5f;
            float relZ = z - 0.5f;
            float fX = (float)(relX * Math.cos(facingRad) - relZ * Math.sin(facingRad));
            float fZ = (float)(relX * Math.sin(facingRad) + relZ * Math.cos(facingRad));
            x = fX + 0.5f;
            z = fZ + 0.5f;
            
            // Rotate normal with same transformation
            float fNx = (float)(nx * Math.cos(facingRad) - nz * Math.sin(facingRad));
            float fNz = (float)(nx * Math.sin(facingRad) + nz * Math.cos(facingRad));
            nx = fNx;
            nz = fNz;
            
            // Store transformed position back
            vertexData[i * 8] = Float.floatToRawIntBits(x);
            vertexData[i * 8 + 1] = Float.floatToRawIntBits(y);
            vertexData[i * 8 + 2] = Float.floatToRawIntBits(z);
            
            // Store transformed normal back
            int inx = (int)(nx * 127.0f) & 0xFF;
            int iny = (int)(ny * 127.0f) & 0xFF;
            int inz = (int)(nz * 127.0f) & 0xFF;
            vertexData[i * 8 + 7] = inx | (iny << 8) | (inz << 16);
        }
    }
}
