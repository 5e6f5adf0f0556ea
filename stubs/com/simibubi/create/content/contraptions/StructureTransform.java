// Stand-in for Create's StructureTransform: a mirror, then a rotation about Y.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTransform {
    private final Rotation rotation;
    private final Mirror mirror;

    public StructureTransform(Rotation rotation, Mirror mirror) {
        this.rotation = rotation;
        this.mirror = mirror;
    }

    public Direction rotateFacing(Direction d) {
        return rotation.m_55954_(d);
    }

    public Direction mirrorFacing(Direction d) {
        return mirror.mirror(d);
    }

    /**
     * Create's apply also rotates about X or Z and special-cases some blocks.
     */
    public BlockState apply(BlockState state) {
        return state.m_60715_(mirror).m_60717_(rotation);
    }
}
