// Stand-in for Minecraft's Entity: level, yaw, pitch and the sneak flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() { return level; }
    public float m_146908_() { return yRot; }
    /**
     * Stores any value, NaN too, where Minecraft discards a rotation that is not finite, for pitch
     * as well.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
}
