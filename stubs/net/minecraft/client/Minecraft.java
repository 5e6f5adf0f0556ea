// Stand-in for Minecraft's client: its level, player, screen, options, crosshair target, block
// colours and block models. serverPlayer stands for the integrated server's side of the connection.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen f_91080_;
    @Nullable
    public HitResult f_91077_;
    @Nullable
    public ServerPlayer serverPlayer;
    private final BlockColors blockColors = new BlockColors();
    private final BlockModelShaper blockModelShaper = new BlockModelShaper();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }
}
