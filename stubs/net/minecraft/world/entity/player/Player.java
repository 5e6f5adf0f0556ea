// Stand-in for Minecraft's Player: creative flag and inventory.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    /**
     * A bare flag here, where Minecraft's players read creative from their game mode.
     */
    public boolean creative;

    protected Player(Level level) {
        super(level);
    }

    public boolean m_7500_() {
        return creative;
    }

    public Inventory m_150109_() {
        return inventory;
    }
}
