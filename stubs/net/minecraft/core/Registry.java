// Stand-in for Minecraft's Registry: ids mapped to entries, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        // Unlike Minecraft, the same value under a second id is accepted, and getKey then gives
        // the newer id.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Map<ResourceLocation, T> entries() {
        return byId;
    }

    public HolderLookup.RegistryLookup<T> m_255303_() {
        return id -> Optional.ofNullable(get(id));
    }
}
