// Stand-in for Create's AllItems: the wrench.
package com.simibubi.create;

import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<Item> WRENCH;

    static {
        ResourceLocation id = new ResourceLocation("create", "wrench");
        // Plain Item here, while Create's wrench is a WrenchItem.
        Item wrench = BuiltInRegistries.ITEM.register(id, new Item(new Item.Properties()));
        WRENCH = new ItemEntry<>(id, () -> wrench);
    }
}
