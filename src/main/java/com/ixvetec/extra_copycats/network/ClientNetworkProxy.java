package com.ixvetec.extra_copycats.network;

import net.minecraft.client.gui.screens.Screen;

/**
 * Client-only lookups, kept in their own class so a dedicated server never loads Screen.
 */
public class ClientNetworkProxy {
    public static boolean isCtrlDown() {
        return Screen.m_96637_();
    }
}
