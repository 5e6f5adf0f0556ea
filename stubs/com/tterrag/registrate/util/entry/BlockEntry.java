// Stand-in for Registrate's BlockEntry.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Lacks Registrate's helpers such as getDefaultState.
 */
public class BlockEntry<T extends Block> extends RegistryEntry<T> {
    public BlockEntry(ResourceLocation id, Supplier<T> lookup) {
        super(id, lookup);
    }
}
