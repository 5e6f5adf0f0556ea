// Stand-in for Create's CopycatBlock: a block that takes the look of a material given by hand.
package com.simibubi.create.content.decoration.copycat;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class CopycatBlock extends Block implements EntityBlock, IWrenchable {
    public CopycatBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public abstract BlockEntityType<? extends CopycatBlockEntity> getBlockEntityType();

    public abstract boolean canConnectTexturesToward(BlockAndTintGetter reader, BlockPos fromPos, BlockPos toPos, BlockState state);

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return getBlockEntityType().m_155264_(pos, state);
    }

    public static BlockState getMaterial(BlockGetter level, BlockPos pos) {
        return level.m_7702_(pos) instanceof CopycatBlockEntity be ? be.getMaterial() : Blocks.f_50016_.m_49966_();
    }

    /** A block item in hand becomes the material; anything else passes. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any block item becomes the material, with none of Create's acceptance checks, and the
        // held stack is not used up.
        if (!(player.m_21120_(hand).m_41720_() instanceof BlockItem item) || !(level.m_7702_(pos) instanceof CopycatBlockEntity be))
            return InteractionResult.PASS;
        be.setMaterial(item.m_40614_().m_49966_());
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        BlockState material = getMaterial(level, pos);
        return material.m_60795_() ? super.getCloneItemStack(state, target, level, pos, player) : new ItemStack(material.m_60734_());
    }

    /** With a material, gives it back and clears it; without, removes the block. */
    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level.m_7702_(context.m_8083_()) instanceof CopycatBlockEntity be) || !be.hasCustomMaterial())
            return IWrenchable.super.onSneakWrenched(state, context);
        if (!level.m_5776_()) {
            Player player = context.m_43723_();
            // Gives a fresh stack of the material block, while Create gives back the item that was
            // consumed.
            if (player != null && !player.m_7500_()) player.m_150109_().m_150079_(new ItemStack(be.getMaterial().m_60734_()));
            be.setMaterial(Blocks.f_50016_.m_49966_());
        }
        return InteractionResult.SUCCESS;
    }
}
