/*
 * Implements a copycat block whose box can be pulled in from each of its six faces by per-face
 * pixel offsets packed into one int. The shape method reads that int from the block entity, or
 * from the stored block data when the level is a contraption, and caches one box per packed value.
 * Wrench actions reach the server as CopycatWrenchPacket: a wrench left-click sends DEFORM from a
 * client tick handler, and plain wrench use sends ROTATE or MIRROR. Structure rotations and
 * placing a saved item rotate the block entity, not the block state. Face culling against
 * neighbours is turned off, and textures connect only to the same material.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible;

import com.ixvetec.extra_copycats.network.ClientNetworkProxy;
import com.ixvetec.extra_copycats.network.CopycatWrenchPacket;
import com.ixvetec.extra_copycats.network.NetworkHandler;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.decoration.copycat.CopycatBlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.jetbrains.annotations.NotNull;

public class CopycatCollapsibleBlock extends CopycatBlock {
    /**
     * These ordinals index the byte array that unpackOffsets returns in the shape method.
     */
    private static final int UP = Direction.UP.ordinal();
    private static final int DOWN = Direction.DOWN.ordinal();
    private static final int NORTH = Direction.NORTH.ordinal();
    private static final int EAST = Direction.EAST.ordinal();
    private static final int SOUTH = Direction.SOUTH.ordinal();
    private static final int WEST = Direction.WEST.ordinal();

    /**
     * Keyed by the packed offsets, so identical configurations share one VoxelShape, and entries
     * are never removed. The concurrent map lets shape queries from different threads use the same
     * cache.
     */
    private static final Map<Integer, VoxelShape> SHAPE_CACHE = new ConcurrentHashMap<>();

    public CopycatCollapsibleBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        // The FMLEnvironment check keeps ClientNetworkProxy off a non-client side. With ctrl held
        // and the player in creative mode, the plain block item is returned instead of the
        // parent's result.
        boolean isCtrlDown = FMLEnvironment.dist.isClient() ? ClientNetworkProxy.isCtrlDown() : false;

        if (isCtrlDown) {
            if (player != null && player.m_7500_()) {
                return new ItemStack(this);
            }
        }

        return super.getCloneItemStack(state, target, level, pos, player);
    }

    /**
     * Static handlers on the Forge event bus. wasClicking carries over between ticks, so the tick
     * handler can tell when the attack key goes down.
     */
    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Events {
        private static boolean wasClicking = false;

        @SubscribeEvent
        public static void onBlockLeftClick(PlayerInteractEvent.LeftClickBlock event) {
            // Cancelling the left click on this block while the wrench is held stops the click's
            // default handling. The deformation request comes separately, from onClientTick.
            if (event.getItemStack().m_150930_(AllItems.WRENCH.get())) {
                BlockPos pos = event.getPos();
                BlockState state = event.getLevel().m_8055_(pos);
                if (state.m_60734_() instanceof CopycatCollapsibleBlock) event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Works once per tick, in the END phase.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            LocalPlayer player = mc.f_91074_;

            // Nothing is sent while player or level is missing, or while a screen is open.
            if (player == null || level == null || mc.f_91080_ != null) return;

            // isClicking reports whether the attack key is held. Comparing it with wasClicking
            // sends one packet per press, so holding the key does not repeat DEFORM.
            boolean isClicking = mc.f_91066_.f_92096_.m_90857_();

            if (isClicking && !wasClicking) {
                HitResult hit = mc.f_91077_;

                // Only block hits go on; the cast below relies on this type check.
                if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) hit;
                    BlockPos pos = blockHit.m_82425_();
                    BlockState state = level.m_8055_(pos);

                    if (state.m_60734_() instanceof CopycatCollapsibleBlock) {
                        if (player.m_21205_().m_150930_(AllItems.WRENCH.get())) {
                            // Sends the targeted position and the face the crosshair hit.
                            NetworkHandler.sendToServer(new CopycatWrenchPacket(pos, blockHit.m_82434_(), CopycatWrenchPacket.Action.DEFORM, -1));
                        }
                    }
                }
            }

            // Updated on every tick that gets past the early return, whether or not a packet went
            // out, so the next press can be seen.
            wasClicking = isClicking;
        }
    }

    @Override
    public @NotNull VoxelShape m_5940_(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext ctx) {
        // packed stays 0 when neither a block entity nor contraption data is found.
        int packed = 0;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof CopycatCollapsibleBlockEntity be) {
            packed = be.getPackedOffsets();
        } else if (level instanceof IContraptionWorld cWorld) {
            StructureTemplate.StructureBlockInfo info = cWorld.getContraption().getBlocks().get(pos);

            if (info != null) {
                CompoundTag blockEntityNbt = info.f_74677_();
                // A tag without an "offsets" key reads as 0, which gives a full cube below.
                if (blockEntityNbt != null) packed = blockEntityNbt.m_128451_("offsets");
            }
        }

        // A packed value of 0 skips the cache and returns the full block directly.
        if (packed == 0) return Shapes.m_83144_();

        return SHAPE_CACHE.computeIfAbsent(packed, key -> {
            // Unpack
            byte[] offsets = CopycatCollapsibleBlockEntity.unpackOffsets(key);

            // Each offset moves its face inward by that many pixels. With WEST 2, UP 4 and the
            // rest 0, the box spans x 2 to 16, y 0 to 12 and z 0 to 16.
            return m_49796_(offsets[WEST], offsets[DOWN], offsets[NORTH], 16 - offsets[EAST], 16 - offsets[UP], 16 - offsets[SOUTH]);
        });
    }

    @Override
    public boolean canConnectTexturesToward(BlockAndTintGetter reader, BlockPos fromPos, BlockPos toPos, BlockState state) {
        // The neighbour is asked for its appearance on the face pointing back at fromPos, with
        // this block's material and position as the query. Textures connect only when both resolve
        // to the same block. dir comes from the offset between the two positions, so they are
        // expected to be adjacent.
        BlockState myMaterial = CopycatBlock.getMaterial(reader, fromPos);
        Direction dir = Direction.m_122372_(toPos.m_123341_() - fromPos.m_123341_(), toPos.m_123342_() - fromPos.m_123342_(), toPos.m_123343_() - fromPos.m_123343_());

        BlockState neighborMaterial = reader.m_8055_(toPos).getAppearance(reader, toPos, dir.m_122424_(), myMaterial, fromPos);

        return myMaterial.m_60734_() == neighborMaterial.m_60734_();
    }

    @Override
    public @NotNull BlockState getAppearance(BlockState state, BlockAndTintGetter level, BlockPos pos, Direction side, @Nullable BlockState queryState, @Nullable BlockPos queryPos) {
        // Every side reports the stored material; the side and query arguments are not used.
        return CopycatBlock.getMaterial(level, pos);
    }

    @Override
    public BlockState rotate(BlockState state, LevelAccessor level, BlockPos pos, Rotation direction) {
        // The rotation goes to the block entity, and the block state is returned unchanged.
        if (level.m_7702_(pos) instanceof CopycatCollapsibleBlockEntity be) be.applyRotation(direction);

        return state;
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentBlockState, Direction side) {
        // This method and the two below all return false. So no face of this block is skipped
        // against a neighbour, and it never hides a neighbour's face, even though its box can be
        // smaller than a full cube.
        return false;
    }

    @Override
    public boolean supportsExternalFaceHiding(BlockState state) {
        return false;
    }

    @Override
    public boolean hidesNeighborFace(BlockGetter level, BlockPos pos, BlockState state, BlockState neighborState, Direction dir) {
        return false;
    }

    @Override
    public @NotNull BlockState m_6943_(BlockState state, Mirror mirror) {
        return super.m_6943_(state, mirror);
    }

    @Override
    public void m_6402_(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, LivingEntity placer, @NotNull ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        if (level.m_7702_(pos) instanceof CopycatCollapsibleBlockEntity be) {
            if (placer != null) {
                float newYRot = placer.m_146908_();
                // When the item carries BlockEntityTag, the yaw the block entity reports is
                // compared with the placer's yaw. The difference is rounded to quarter turns and
                // applied through applyRotation.
                if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
                    float oldYRot = be.getPlacedYRot();
                    float rotDiff = newYRot - oldYRot;

                    // Example: old yaw 350 and new 10 give -340; round(-3.78) is -4 and the modulo
                    // brings it to 0, so no turn. Old 0 and new -90 give -1, which the double
                    // modulo maps to 3, COUNTERCLOCKWISE_90.
                    int steps = Math.round(rotDiff / 90.0f);
                    steps = ((steps % 4) + 4) % 4;

                    // The index order matches clockwise quarter turns 0 to 3.
                    Rotation[] rots = {Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90};
                    be.applyRotation(rots[steps]);
                }

                // The placer's yaw is stored on every placement by a placer, so a later placement
                // of a saved copy is compared against it.
                be.setPlacedYRot(newYRot);
            }
        }
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Only the client side sends the packet, ctrl choosing MIRROR over ROTATE. Both sides
        // return SUCCESS.
        if (context.m_43725_().m_5776_()) {
            boolean isCtrlDown = Screen.m_96637_();
            NetworkHandler.sendToServer(new CopycatWrenchPacket(context.m_8083_(), context.m_43719_(), isCtrlDown ? CopycatWrenchPacket.Action.MIRROR : CopycatWrenchPacket.Action.ROTATE, -1));
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        // With a custom material, a sneak-wrench runs the parent's onWrenched rather than this
        // class's, so no packet is sent. Otherwise the parent's sneak behaviour applies.
        if (context.m_43725_().m_7702_(context.m_8083_()) instanceof CopycatCollapsibleBlockEntity be && be.hasCustomMaterial()) return super.onWrenched(state, context);

        return super.onSneakWrenched(state, context);
    }

    @Override
    public @NotNull BlockEntityType<? extends CopycatCollapsibleBlockEntity> getBlockEntityType() {
        return ECBlocks.COPYCAT_COLLAPSIBLE_BE.get();
    }
}
