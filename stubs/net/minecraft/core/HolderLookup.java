// Stand-in for Minecraft's HolderLookup: the registry lookup type.
package net.minecraft.core;

public interface HolderLookup {
    interface RegistryLookup<T> extends HolderGetter<T> {
    }
}
