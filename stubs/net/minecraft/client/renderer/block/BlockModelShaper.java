// Stand-in for Minecraft's BlockModelShaper: one baked model per block id, a plain cube unless a
// model event replaced it.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public Map<ResourceLocation, BakedModel> getModels() {
        return models;
    }

    /** Bakes a cube for each registered block that has no model yet. */
    public void bakeAll() {
        for (Block block : BuiltInRegistries.f_256975_.entries().values()) getBlockModel(block.m_49966_());
    }

    public BakedModel getBlockModel(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.getKey(state.m_60734_());
        return models.computeIfAbsent(id, k -> new SimpleBakedModel(new TextureAtlasSprite(k.getNamespace() + ":block/" + k.getPath())));
    }
}
