// Stand-in for Minecraft's TextureAtlasSprite: a named texture spanning u and v 0..1.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(String name) {
}
