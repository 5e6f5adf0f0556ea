/*
 * Moves one wrench action from the client to the server and applies it to the block entity at pos.
 * encode and decode must keep the same field order. handle defers the work to the server thread
 * and sends it to the collapsible block or the grid by the type of the block entity found. A
 * face's axis and sign become the rotate direction, and only the grid uses the quadrant.
 */
package com.ixvetec.extra_copycats.network;

import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleBlockEntity;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * A wrench request on a collapsible block or grid: deform, rotate or mirror at a face. The
 * quadrant is the grid's clicked quadrant, -1 for the collapsible block.
 */
public class CopycatWrenchPacket {
    public enum Action {
        DEFORM, ROTATE, MIRROR
    }

    private final BlockPos pos;
    private final Direction face;
    private final Action action;
    /**
     * Read only by the grid's deform; the plain collapsible block ignores it.
     */
    private final int quadrant;

    public CopycatWrenchPacket(BlockPos pos, Direction face, Action action, int quadrant) {
        this.pos = pos;
        this.face = face;
        this.action = action;
        this.quadrant = quadrant;
    }

    /**
     * Write order is pos, face, action, quadrant; decode must read in this order.
     */
    public static void encode(CopycatWrenchPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130068_(packet.face);
        buf.m_130068_(packet.action);
        buf.writeInt(packet.quadrant);
    }

    public static CopycatWrenchPacket decode(FriendlyByteBuf buf) {
        // Java evaluates the arguments left to right, so the reads follow the write order.
        return new CopycatWrenchPacket(buf.m_130135_(), buf.m_130066_(Direction.class), buf.m_130066_(Action.class), buf.readInt());
    }

    public static void handle(CopycatWrenchPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The body runs later on the main server thread, so it can touch the level.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player there is nobody to act for, and the request is dropped.
            if (player == null) return;
            BlockEntity be = player.m_9236_().m_7702_(packet.pos);
            Direction.Axis axis = packet.face.m_122434_();
            // EAST gives axis X with reverse false; WEST gives axis X with reverse true.
            boolean reverse = packet.face.m_122421_() == Direction.AxisDirection.NEGATIVE;

            // When the block entity is of neither type, the request does nothing.
            if (be instanceof CopycatCollapsibleBlockEntity collapsible) {
                switch (packet.action) {
                    case DEFORM -> collapsible.handleDeform(player, packet.face);
                    case ROTATE -> collapsible.rotateOffsets(axis, reverse);
                    case MIRROR -> collapsible.mirrorOffsets(axis);
                }
            } else if (be instanceof CopycatCollapsibleGridBlockEntity grid) {
                switch (packet.action) {
                    case DEFORM -> grid.handleDeform(player, packet.face, packet.quadrant);
                    case ROTATE -> grid.rotateOffsets(axis, reverse);
                    case MIRROR -> grid.mirrorOffsets(axis);
                }
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
    }
}
