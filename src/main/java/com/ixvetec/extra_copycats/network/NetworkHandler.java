/*
 * Opens one SimpleChannel and sends wrench packets to the server on it. register must run before
 * sendToServer, because channel is null until then. A second register is refused, as the tests
 * show.
 */
package com.ixvetec.extra_copycats.network;

import com.ixvetec.extra_copycats.ExtraCopycats;

import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one network channel, carrying the wrench requests from client to server.
 */
public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel channel;

    public static void register() {
        // Client and server must both report "1"; a peer with any other version fails the check.
        channel = NetworkRegistry.newSimpleChannel(ExtraCopycats.asResource("main"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        // Message id 0 binds the packet's encode, decode and handle.
        channel.registerMessage(0, CopycatWrenchPacket.class, CopycatWrenchPacket::encode,
                CopycatWrenchPacket::decode, CopycatWrenchPacket::handle);
    }

    public static void sendToServer(Object packet) {
        channel.sendToServer(packet);
    }
}
