// Stand-in for Minecraft's BuiltInRegistries: blocks, items and block entity types.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ = new DefaultedRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();

    static {
        // Only air is registered here; Minecraft's registries hold every vanilla block and item.
        f_256975_.register(new ResourceLocation("minecraft", "air"), Blocks.f_50016_);
        ITEM.register(new ResourceLocation("minecraft", "air"), Items.AIR);
    }
}
