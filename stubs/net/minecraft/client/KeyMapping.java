// Stand-in for Minecraft's KeyMapping: a key that is down or not.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public KeyMapping(String name) {
    }

    public boolean m_90857_() {
        return down;
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }
}
