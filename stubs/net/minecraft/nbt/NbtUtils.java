// Stand-in for Minecraft's NbtUtils: block states to and from NBT by Name and Properties.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.getKey(state.m_60734_())));
        if (!state.m_61147_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Property<?> p : state.m_61147_()) props.putString(p.getName(), valueName(state, p));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) {
        return p.getName(state.m_61143_(p));
    }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128441_("Name")) return Blocks.f_50016_.m_49966_();
        // tryParse here checks no characters, unlike Minecraft's reader, which builds the name
        // with the validating constructor and throws on bad ids.
        Block block = blocks.get(ResourceLocation.tryParse(tag.getString("Name"))).orElse(null);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            if (p != null) state = withValue(state, p, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String name) {
        return p.getValue(name).map(v -> state.m_61124_(p, v)).orElse(state);
    }
}
