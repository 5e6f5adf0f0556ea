// Stand-in for Minecraft's Options: the attack key.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92096_ = new KeyMapping("key.attack");
}
