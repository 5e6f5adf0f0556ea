/*
 * Implements a copycat panel that acts as a door: a 3-pixel slab whose shape depends on FACING,
 * OPEN and HINGE. The door can be toggled by hand or by redstone. Placement sets FACING from the
 * clicked face, or from the player's heading when that face is vertical. It also picks HINGE from
 * where on the face the click landed, and starts OPEN when the spot already has a signal. Use and
 * neighbour changes both flip OPEN and then call playSound and emit a game event. POWERED holds
 * the last seen signal, so redstone acts only on a change.
 */
package com.ixvetec.extra_copycats.content.copycat_cabinet_door;

import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.decoration.copycat.CopycatBlock;
import com.simibubi.create.content.decoration.copycat.CopycatBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.NotNull;

public class CopycatCabinetDoorBlock extends CopycatBlock {
    /**
     * The constructor gives these four properties their defaults after m_7926_ registers them; the
     * shape, use, redstone and placement code all read them.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.f_61394_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    /**
     * Each shape is a full 16 by 16 slab 3 pixels thick. NORTH, SOUTH, EAST and WEST lie against
     * the face they name, UP spans y 0 to 3 and DOWN spans y 13 to 16.
     */
    protected static final VoxelShape UP_AABB = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 3.0, 16.0);
    protected static final VoxelShape DOWN_AABB = Block.m_49796_(0.0, 13.0, 0.0, 16.0, 16.0, 16.0);
    protected static final VoxelShape NORTH_AABB = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);
    protected static final VoxelShape SOUTH_AABB = Block.m_49796_(0.0, 0.0, 13.0, 16.0, 16.0, 16.0);
    protected static final VoxelShape EAST_AABB = Block.m_49796_(13.0, 0.0, 0.0, 16.0, 16.0, 16.0);
    protected static final VoxelShape WEST_AABB = Block.m_49796_(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);

    public CopycatCabinetDoorBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OPEN, false)
                .m_61124_(HINGE, DoorHingeSide.LEFT)
                .m_61124_(POWERED, false));
    }

    /**
     * Returns the slab for FACING when closed, or when OPEN the slab for the direction
     * getOpenDirection gives. Both switches cover all six directions, so neither needs a default.
     */
    @Override
    public @NotNull VoxelShape m_5940_(@NotNull BlockState pState, @NotNull BlockGetter pLevel, @NotNull BlockPos pPos, @NotNull CollisionContext pContext) {
        Direction closedDir = pState.m_61143_(FACING);
        boolean isOpen = pState.m_61143_(OPEN);
        boolean isRightHinge = pState.m_61143_(HINGE) == DoorHingeSide.RIGHT;

        if (!isOpen) {
            return switch (closedDir) {
                case UP -> UP_AABB;
                case DOWN -> DOWN_AABB;
                case NORTH -> NORTH_AABB;
                case SOUTH -> SOUTH_AABB;
                case WEST -> WEST_AABB;
                case EAST -> EAST_AABB;
            };
        }

        Direction openDir = getOpenDirection(closedDir, isRightHinge);

        return switch (openDir) {
            case UP -> UP_AABB;
            case DOWN -> DOWN_AABB;
            case NORTH -> NORTH_AABB;
            case SOUTH -> SOUTH_AABB;
            case WEST -> WEST_AABB;
            case EAST -> EAST_AABB;
        };
    }

    /**
     * If closedDir is vertical, the open shape equals the closed one. Otherwise the
     * hinge side picks which of the two turns of closedDir is used.
     */
    private Direction getOpenDirection(Direction closedDir, boolean isRightHinge) {
        if (closedDir.m_122434_().m_122478_()) return closedDir;

        // For example, a NORTH door with a right hinge turns counter-clockwise to WEST and gets
        // WEST_AABB, while a left hinge turns clockwise to EAST.
        return isRightHinge ? closedDir.m_122428_() : closedDir.m_122427_();
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState pState, @NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull Player pPlayer, @NotNull InteractionHand pHand, @NotNull BlockHitResult pHit) {
        // When the parent's result consumes the action, the door is not toggled.
        InteractionResult result = super.m_6227_(pState, pLevel, pPos, pPlayer, pHand, pHit);
        if (result.m_19077_()) return result;

        // POWERED is left untouched here, so a hand toggle does not disturb the redstone tracking.
        // Flag 10 sends the change to clients and re-renders it on the main thread.
        pState = pState.m_61122_(OPEN);
        pLevel.m_7731_(pPos, pState, 10);

        // The sound and the game event both read OPEN from the flipped state, so they describe the
        // door as it is after the toggle.
        this.playSound(pPlayer, pLevel, pPos, pState.m_61143_(OPEN));
        pLevel.m_142346_(pPlayer, pState.m_61143_(OPEN) ? GameEvent.f_157796_ : GameEvent.f_157793_, pPos);

        // Gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.m_19078_(pLevel.f_46443_);
    }

    @Override
    public void m_6861_(@NotNull BlockState pState, Level pLevel, @NotNull BlockPos pPos, @NotNull Block pBlock, @NotNull BlockPos pFromPos, boolean pIsMoving) {
        // Nothing happens unless the signal differs from POWERED, so repeated updates with the
        // same signal leave a hand-set OPEN alone. The sound plays only when OPEN really changes.
        // A door opened by hand that then gets a signal just gains POWERED true, silently, and it
        // closes with a sound once the signal drops.
        boolean isPowered = pLevel.m_276867_(pPos);
        if (isPowered != pState.m_61143_(POWERED)) {
            if (isPowered != pState.m_61143_(OPEN)) {
                this.playSound(null, pLevel, pPos, isPowered);
                pLevel.m_142346_(null, isPowered ? GameEvent.f_157796_ : GameEvent.f_157793_, pPos);
            }

            // OPEN is forced to match the signal; flag 2 sends the change to clients.
            pLevel.m_7731_(pPos, pState.m_61124_(POWERED, isPowered).m_61124_(OPEN, isPowered), 2);
        }
    }

    protected void playSound(@Nullable Player pSource, Level pLevel, BlockPos pPos, boolean pIsOpening) {
        // Pitch is 0.9 plus a tenth of a random float, so a draw of 0.5 gives 0.95.
        pLevel.m_5594_(pSource, pPos, pIsOpening ? SoundEvents.f_12056_ : SoundEvents.f_12055_, SoundSource.BLOCKS, 1.0F, pLevel.m_213780_().m_188501_() * 0.1F + 0.9F);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext pContext) {
        BlockPos pos = pContext.m_8083_();
        Level level = pContext.m_43725_();

        // FACING is the opposite of the clicked face. When that is vertical, it falls back to the
        // opposite of the player's horizontal direction.
        Direction facing = pContext.m_43719_().m_122424_();

        if (facing.m_122434_().m_122478_()) {
            facing = pContext.m_8125_().m_122424_();
        }

        // getHinge repeats the facing calculation above, so the two must stay in step.
        DoorHingeSide hingeSide = this.getHinge(pContext);
        // OPEN starts equal to the signal, so a door placed beside a powered source starts open.
        // POWERED already matches, so the first neighbour update does not toggle it.
        boolean isPowered = level.m_276867_(pos);

        return this.m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(HINGE, hingeSide)
                .m_61124_(POWERED, isPowered)
                .m_61124_(OPEN, isPowered);
    }

    private DoorHingeSide getHinge(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Direction facing = context.m_43719_().m_122424_();
        if (facing.m_122434_().m_122478_()) facing = context.m_8125_().m_122424_();

        // The click point relative to the block's lower corner, so each component lies between 0
        // and 1.
        Vec3 hitVec = context.m_43720_().m_82546_(Vec3.m_82528_(pos));

        // relativeX measures across the face as seen from the front: x for NORTH, 1 - x for SOUTH,
        // and z-based for WEST and EAST. A NORTH door clicked at x 0.7 gets LEFT, and exactly 0.5
        // gets RIGHT. Facing is already horizontal here, so the default case is not reached.
        double relativeX = switch (facing) {
            case NORTH -> hitVec.f_82479_;
            case SOUTH -> 1.0 - hitVec.f_82479_;
            case WEST -> 1.0 - hitVec.f_82481_;
            case EAST -> hitVec.f_82481_;
            default -> 0.5;
        };

        return relativeX > 0.5 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
    }

    @Override
    public @NotNull BlockState m_6843_(BlockState pState, Rotation pRotation) {
        // Only FACING turns, and a vertical FACING stays the same, so HINGE keeps its side.
        return pState.m_61124_(FACING, pRotation.m_55954_(pState.m_61143_(FACING)));
    }

    @Override
    public @NotNull BlockState m_6943_(@NotNull BlockState pState, Mirror pMirror) {
        if (pMirror == Mirror.NONE) return pState;

        // The mirror is applied as the rotation it gives for FACING, and then HINGE is flipped to
        // the other side.
        return pState.m_60717_(pMirror.m_54846_(pState.m_61143_(FACING))).m_61122_(HINGE);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        // All four properties must be registered here; otherwise the constructor's defaults and
        // every m_61124_ call on them would fail.
        pBuilder.m_61104_(FACING, OPEN, HINGE, POWERED);
    }

    @Override
    public @NotNull BlockEntityType<? extends CopycatBlockEntity> getBlockEntityType() {
        return ECBlocks.COPYCAT_CABINET_DOOR_BE.get();
    }

    /**
     * Always true, so the copied texture connects toward every neighbour.
     */
    public boolean canConnectTexturesToward(BlockAndTintGetter reader, BlockPos fromPos, BlockPos toPos, BlockState state) {
        return true;
    }
}
