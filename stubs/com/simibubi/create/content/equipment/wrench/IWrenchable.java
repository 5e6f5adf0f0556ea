// Stand-in for Create's IWrenchable: the wrench's plain turn and sneak removal.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface IWrenchable {
    /** Turns the state's direction property a quarter turn about the clicked face's axis. */
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Direction.Axis axis = context.m_43719_().m_122434_();
        for (Property<?> p : state.m_61147_()) {
            if (p.m_61709_() == Direction.class) {
                @SuppressWarnings("unchecked")
                Property<Direction> facing = (Property<Direction>) p;
                Direction turned = state.m_61143_(facing).m_175362_(axis);
                if (facing.m_6908_().contains(turned)) context.m_43725_().m_7731_(context.m_8083_(), state.m_61124_(facing, turned), 3);
                break;
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Removes the block, and gives its item to a player who is not in creative. */
    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        if (!level.m_5776_()) {
            if (player != null && !player.m_7500_()) player.m_150109_().m_150079_(new ItemStack(state.m_60734_()));
            level.m_46961_(pos, false);
        }
        return InteractionResult.SUCCESS;
    }
}
