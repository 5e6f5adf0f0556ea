// Stand-in for Registrate's ItemBuilder: an item made from its properties.
package com.tterrag.registrate.builders;

import java.util.function.Function;

import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> {
    private final P parent;
    private final Function<Item.Properties, T> factory;

    public ItemBuilder(P parent, Function<Item.Properties, T> factory) {
        this.parent = parent;
        this.factory = factory;
    }

    /**
     * Always fresh properties; Registrate's builder lets callers change them.
     */
    T create() {
        return factory.apply(new Item.Properties());
    }

    public P build() {
        return parent;
    }
}
