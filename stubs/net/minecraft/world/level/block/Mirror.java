// Stand-in for Minecraft's Mirror: LEFT_RIGHT flips along Z, FRONT_BACK along X.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    private Direction.Axis flipped() {
        return this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
    }

    public Rotation m_54846_(Direction d) {
        return d.m_122434_() == flipped() ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public Direction mirror(Direction d) {
        return d.m_122434_() == flipped() ? d.m_122424_() : d;
    }
}
