// Stand-in for Minecraft's ResourceKey: a registry entry's id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
