/*
 * Block entity for the copycat cabinet door. It adds nothing to CopycatBlockEntity and only passes
 * its type, position and state to the parent constructor.
 */
package com.ixvetec.extra_copycats.content.copycat_cabinet_door;

import com.simibubi.create.content.decoration.copycat.CopycatBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CopycatCabinetDoorBlockEntity extends CopycatBlockEntity {
    public CopycatCabinetDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
