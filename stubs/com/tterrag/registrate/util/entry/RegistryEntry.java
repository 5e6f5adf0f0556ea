// Stand-in for Registrate's RegistryEntry: a registered object, present once registration ran.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Registrate's, this stub has no getId; the id only shows in the error.
 */
public class RegistryEntry<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<T> lookup;

    public RegistryEntry(ResourceLocation id, Supplier<T> lookup) {
        this.id = id;
        this.lookup = lookup;
    }

    @Override
    public T get() {
        T value = lookup.get();
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
