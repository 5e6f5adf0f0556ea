// Stand-in for Forge's RegistryObject: a registered entry and its key.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<T> key;
    private final T value;

    public RegistryObject(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    /**
     * Forge's get throws if the entry is not present; this stub returns the stored value, even
     * null.
     */
    @Override
    public T get() {
        return value;
    }
}
