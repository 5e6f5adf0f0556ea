// Stand-in for Create's CopycatModel: wraps a block's base model and draws the material from the
// model data through getCroppedQuads.
package com.simibubi.create.content.decoration.copycat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

public abstract class CopycatModel implements BakedModel {
    public static final ModelProperty<BlockState> MATERIAL_PROPERTY = new ModelProperty<>();
    protected final BakedModel originalModel;

    public CopycatModel(BakedModel originalModel) {
        this.originalModel = originalModel;
    }

    public static BakedModel getModelOf(BlockState state) {
        return Minecraft.m_91087_().getBlockModelShaper().getBlockModel(state);
    }

    @Override
    public final ModelData getModelData(BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData blockEntityData) {
        return gatherModelData(ModelData.builder(), world, pos, state, blockEntityData).build();
    }

    protected ModelData.Builder gatherModelData(ModelData.Builder builder, BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData blockEntityData) {
        return builder.with(MATERIAL_PROPERTY, blockEntityData.get(MATERIAL_PROPERTY));
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        BlockState material = data.get(MATERIAL_PROPERTY);
        // Create also returns no quads when the render type is not one of the material model's.
        if (material == null || material.m_60795_()) return originalModel.getQuads(state, side, rand, data, renderType);
        // Create passes the material model's own data as wrappedData; here it is always empty.
        return getCroppedQuads(state, side, rand, material, ModelData.EMPTY, renderType);
    }

    protected abstract List<BakedQuad> getCroppedQuads(BlockState state, Direction side, RandomSource rand, BlockState material, ModelData wrappedData, RenderType renderType);
}
