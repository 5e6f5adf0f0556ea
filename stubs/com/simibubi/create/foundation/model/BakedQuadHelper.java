// Stand-in for Create's BakedQuadHelper.
package com.simibubi.create.foundation.model;

import net.minecraft.client.renderer.block.model.BakedQuad;

public class BakedQuadHelper {
    public static BakedQuad cloneWithCustomGeometry(BakedQuad quad, int[] vertexData) {
        return new BakedQuad(vertexData, quad.m_111305_(), quad.m_111306_(), quad.m_173410_(), quad.m_111307_());
    }
}
