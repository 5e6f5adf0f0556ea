// Stand-in for Minecraft's BlockItem: places its block, loads BlockEntityTag, then setPlacedBy.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockPos pos = place.m_8083_();
        Level level = place.m_43725_();
        BlockState state = block.m_5573_(place);
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = place.getItemInHand();
        BlockEntity be = level.m_7702_(pos);
        if (be != null && stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
            // Loads on either side, unlike Minecraft, which applies BlockEntityTag only on the
            // server.
            be.m_142466_(be.m_187482_().merge(stack.m_41783_().m_128469_("BlockEntityTag")));
        }
        // Unlike Minecraft, the stack is not shrunk and no place sound plays.
        block.m_6402_(level, pos, state, place.m_43723_(), stack);
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
