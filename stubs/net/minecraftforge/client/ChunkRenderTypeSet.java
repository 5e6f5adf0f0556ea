// Stand-in for Forge's ChunkRenderTypeSet: a set of render layers.
package net.minecraftforge.client;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

public class ChunkRenderTypeSet {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Collection<RenderType> types) {
        // Keeps types in the order given, unlike Forge, which orders them by chunk layer.
        this.types = new LinkedHashSet<>(types);
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(List.of(types));
    }

    public static ChunkRenderTypeSet of(Collection<RenderType> types) {
        return new ChunkRenderTypeSet(types);
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    public List<RenderType> asList() {
        return List.copyOf(types);
    }
}
