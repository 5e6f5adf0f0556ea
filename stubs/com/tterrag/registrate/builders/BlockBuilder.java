// Stand-in for Registrate's BlockBuilder: a block queued on its registrate, with its block item,
// register callbacks and colour.
package com.tterrag.registrate.builders;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> {
    private final CreateRegistrate owner;
    private final ResourceLocation id;
    private final Function<BlockBehaviour.Properties, T> factory;
    private UnaryOperator<BlockBehaviour.Properties> properties = p -> p;
    private final List<Consumer<? super T>> onRegister = new ArrayList<>();
    private Supplier<Supplier<BlockColor>> color;
    private ItemBuilder<BlockItem, BlockBuilder<T, P>> item;

    public BlockBuilder(CreateRegistrate owner, String name, Function<BlockBehaviour.Properties, T> factory) {
        this.owner = owner;
        this.id = new ResourceLocation(owner.getModid(), name);
        this.factory = factory;
    }

    public BlockBuilder<T, P> properties(UnaryOperator<BlockBehaviour.Properties> func) {
        UnaryOperator<BlockBehaviour.Properties> before = properties;
        properties = p -> func.apply(before.apply(p));
        return this;
    }

    public BlockBuilder<T, P> onRegister(Consumer<? super T> callback) {
        onRegister.add(callback);
        return this;
    }

    public BlockBuilder<T, P> color(Supplier<Supplier<BlockColor>> colorHandler) {
        color = colorHandler;
        return this;
    }

    public ItemBuilder<BlockItem, BlockBuilder<T, P>> item() {
        item = new ItemBuilder<>(this, props -> new BlockItem(BuiltInRegistries.f_256975_.get(id), props));
        return item;
    }

    /**
     * Unlike Registrate, which also gives each block default blockstate, loot and lang data, this
     * stub only registers the block, its register callbacks, its colour and its item.
     */
    public BlockEntry<T> register() {
        AtomicReference<T> ref = new AtomicReference<>();
        owner.enqueue(() -> {
            T block = BuiltInRegistries.f_256975_.register(id, factory.apply(properties.apply(BlockBehaviour.Properties.m_284310_())));
            ref.set(block);
            onRegister.forEach(c -> c.accept(block));
            if (color != null) owner.addBlockColor(block, color);
            if (item != null) owner.registerItem(id, item.create());
        });
        return new BlockEntry<>(id, ref::get);
    }
}
