// Stand-in for Registrate's BlockEntityBuilder: a block entity type valid for the given blocks.
package com.tterrag.registrate.builders;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registrate's builder can also attach a renderer; this stub has no way to.
 */
public class BlockEntityBuilder<T extends BlockEntity, P> {
    public interface BlockEntityFactory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final CreateRegistrate owner;
    private final ResourceLocation id;
    private final BlockEntityFactory<T> factory;
    private final List<Supplier<? extends Block>> validBlocks = new ArrayList<>();

    public BlockEntityBuilder(CreateRegistrate owner, String name, BlockEntityFactory<T> factory) {
        this.owner = owner;
        this.id = new ResourceLocation(owner.getModid(), name);
        this.factory = factory;
    }

    @SafeVarargs
    public final BlockEntityBuilder<T, P> validBlocks(Supplier<? extends Block>... blocks) {
        validBlocks.addAll(List.of(blocks));
        return this;
    }

    public BlockEntityEntry<T> register() {
        AtomicReference<BlockEntityType<T>> ref = new AtomicReference<>();
        owner.enqueue(() -> {
            Set<Block> blocks = new HashSet<>();
            validBlocks.forEach(b -> blocks.add(b.get()));
            ref.set(BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id, new BlockEntityType<>((pos, state) -> factory.create(ref.get(), pos, state), blocks)));
        });
        return new BlockEntityEntry<>(id, ref::get);
    }
}
