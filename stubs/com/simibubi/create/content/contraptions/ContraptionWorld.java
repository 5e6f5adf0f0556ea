// Stand-in for Create's ContraptionWorld: the level a moving contraption's blocks see, holding its
// contraption in a field with no getter (the mod's mixin adds one).
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class ContraptionWorld extends Level {
    final Contraption contraption;

    public ContraptionWorld(Level world, Contraption contraption) {
        super(world.f_46443_);
        this.contraption = contraption;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        StructureBlockInfo info = contraption.getBlocks().get(pos);
        return info == null ? Blocks.f_50016_.m_49966_() : info.f_74676_();
    }
}
