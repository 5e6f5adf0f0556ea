// Stand-in for Minecraft's BlockPlaceContext: where a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.getHand(), context.getItemInHand(), context.getHitResult());
        replaceClicked = m_43725_().m_8055_(getHitResult().m_82425_()).m_60795_();
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : super.m_8083_().relative(m_43719_());
    }

    /** The axis the player looks along most, from yaw and pitch. */
    public Direction m_7820_() {
        Player player = m_43723_();
        if (player == null) return Direction.NORTH;
        double yaw = Math.toRadians(player.m_146908_()), pitch = Math.toRadians(player.getXRot());
        return Direction.m_122366_(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
