/*
 * Implements a copycat block whose face across its facing axis is split into four quadrants, each
 * with its own material and its own pair of depth offsets held in the block entity. Every
 * interaction first maps the hit point to a quadrant through getQuadrant: picking, using a block
 * item, wrenching, the left-click deform and tinting. The block's shape is built from the block
 * entity's eight offsets, or from contraption NBT, and kept in a static cache shared by all grids.
 * Wrench actions run on the client and reach the server as CopycatWrenchPacket messages, except
 * sneak-wrenching, which works directly on the server.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible_grid;

import com.ixvetec.extra_copycats.compat.VSCompat;
import com.ixvetec.extra_copycats.content.copycat_collapsible.IContraptionWorld;
import com.ixvetec.extra_copycats.network.CopycatWrenchPacket;
import com.ixvetec.extra_copycats.network.NetworkHandler;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.decoration.copycat.CopycatBlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class CopycatCollapsibleGridBlock extends CopycatBlock {
    /**
     * The facing's axis decides which two coordinates form the quadrant grid and which one carries
     * the per-quadrant depth; the default state uses UP.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    
    /**
     * Shapes are cached by a long key, wide enough that no two grids share one, in a map safe for
     * concurrent access.
     */
    private static final Map<Long, VoxelShape> SHAPE_CACHE = new ConcurrentHashMap<>();

    public CopycatCollapsibleGridBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every new grid state starts facing UP until placement sets its own facing.
        this.m_49959_(this.m_49966_().m_61124_(FACING, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The facing is the opposite of the direction the player is looking most nearly along.
        return this.m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level,
            BlockPos pos, Player player) {
        // A sneaking player in creative mode gets the grid block itself instead of a quadrant's
        // material.
        if (player != null && player.m_7500_() && player.m_6144_()) {
            return new ItemStack(this);
        }
        
        // Only a block hit can pick a quadrant; other hit types and missing block entities fall
        // through to the base copycat result.
        if (level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be && target instanceof BlockHitResult hit) {
            int quadrant = getQuadrant((Level)level, state, hit);
            BlockState material = be.getMaterials()[quadrant];
            if (material != null && !material.m_60795_()) {
                // The clone stack is the one the material's own block would give, so picking a
                // stone quadrant yields stone rather than the grid.
                return material.m_60734_().getCloneItemStack(material, target, level, pos, player);
            }
        }
        return super.getCloneItemStack(state, target, level, pos, player);
    }

    /**
     * Right-clicking with a block item while not sneaking targets one quadrant; every other case,
     * sneaking included, goes straight to the base copycat handling.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41720_() instanceof BlockItem blockItem && !player.m_6144_()) {
            if (level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be) {
                int quadrant = getQuadrant(level, state, hit);
                BlockState existing = be.getMaterials()[quadrant];

                // Using the same block that already fills the quadrant cycles that quadrant's
                // material rotation instead of replacing it, swings the hand and stops.
                if (existing != null && !existing.m_60795_() && existing.m_60734_() == blockItem.m_40614_()) {
                    be.cycleMaterialRotation(quadrant);
                    player.m_6674_(hand);
                    return InteractionResult.SUCCESS;
                }

                // The quadrant is marked active only for the span of the base copycat call and is
                // reset to -1 right after, so later calls see no active quadrant.
                be.setActiveQuadrant(quadrant);
                InteractionResult res = super.m_6227_(state, level, pos, player, hand, hit);
                be.setActiveQuadrant(-1);
                return res;
            }
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    /**
     * When a level is given, the world hit point first goes through VSCompat.getShipRelativePos
     * before the local quadrant maths; with a null level the raw hit location is used.
     */
    public static int getQuadrant(Level level, BlockState state, BlockHitResult hit) {
        Vec3 localHit = level != null ? VSCompat.getShipRelativePos(level, hit.m_82425_(), hit.m_82450_()) : hit.m_82450_();
        return getQuadrant(state, localHit, hit.m_82425_());
    }

    /**
     * Quadrant numbers run 0 to 3: bit 0 is set for the upper half of the first face coordinate
     * and bit 1 for the upper half of the second.
     */
    public static int getQuadrant(BlockState state, Vec3 loc, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        Direction.Axis axis = facing.m_122434_();
        
        double x = loc.f_82479_ - pos.m_123341_();
        double y = loc.f_82480_ - pos.m_123342_();
        double z = loc.f_82481_ - pos.m_123343_();
        
        // Hit points outside this block's unit cell are wrapped back into [0, 1). For example,
        // -0.25 becomes 0.75. Values already inside, 1.0 on a positive face included, are left
        // untouched.
        if (x < 0 || x > 1.0) x -= Math.floor(x);
        if (y < 0 || y > 1.0) y -= Math.floor(y);
        if (z < 0 || z > 1.0) z -= Math.floor(z);
        
        double u, v;
        // For an X axis the face coordinates are (y, z), for Y they are (x, z), and for Z they are
        // (x, y).
        switch (axis) {
            case X: u = y; v = z; break;
            case Y: u = x; v = z; break;
            case Z: u = x; v = y; break;
            default: u = 0; v = 0;
        }
        
        // A coordinate of exactly 0.5 counts as the lower half. For example, facing UP with local
        // x = 0.7 and z = 0.2 gives u = 0.7 and v = 0.2, so the result is 1 | 0 = quadrant 1.
        return (u > 0.5 ? 1 : 0) | (v > 0.5 ? 2 : 0);
    }

    /**
     * Builds the block's shape as a union of four boxes, one per quadrant, whose depth along the
     * facing axis comes from the offsets.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext ctx) {
        int[] offsets = null;
        boolean[] hasMaterial = new boolean[4];
        
        if (level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be) {
            offsets = be.getOffsets();
            BlockState[] materials = be.getMaterials();
            // A quadrant counts as filled only when its material is non-null and not air.
            for (int i = 0; i < 4; i++) hasMaterial[i] = materials[i] != null && !materials[i].m_60795_();
        } else if (level instanceof IContraptionWorld cWorld) {
            StructureTemplate.StructureBlockInfo info = cWorld.getContraption().getBlocks().get(pos);
            if (info != null && info.f_74677_() != null) {
                offsets = info.f_74677_().m_128465_("Offsets");
                if (info.f_74677_().m_128441_("Materials")) {
                    CompoundTag mats = info.f_74677_().m_128469_("Materials");
                    for (int i = 0; i < 4; i++) hasMaterial[i] = mats.m_128441_("Material" + i);
                }
            }
        }

        // Without exactly eight offsets, two per quadrant, the full cube is returned and nothing
        // is cached.
        if (offsets == null || offsets.length != 8) return Shapes.m_83144_();

        // Cache key combines offsets, filled quadrants and facing
        int[] finalOffsets = offsets;
        long key = 0;
        // The key is built in long arithmetic: each offset is folded in with a factor of 31, then
        // each filled flag as one binary digit, then the facing ordinal with a factor of 7.
        for (int o : finalOffsets) key = key * 31 + o;
        for (boolean b : hasMaterial) key = key * 2 + (b ? 1 : 0);
        key = key * 7 + state.m_61143_(FACING).ordinal();

        // Each key's shape is computed once and then reused from the static map by every grid that
        // produces the same key.
        return SHAPE_CACHE.computeIfAbsent(key, k -> {
            VoxelShape shape = Shapes.m_83040_();
            Direction facing = state.m_61143_(FACING);
            Direction.Axis axis = facing.m_122434_();

            for (int i = 0; i < 4; i++) {
                // Each quadrant covers an 8-by-8 pixel square on the face, chosen by the same two
                // bits getQuadrant returns.
                double uMin = (i & 1) == 0 ? 0 : 8;
                double uMax = (i & 1) == 0 ? 8 : 16;
                double vMin = (i & 2) == 0 ? 0 : 8;
                double vMax = (i & 2) == 0 ? 8 : 16;

                // The first offset of a pair trims the low end along the axis and the second trims
                // the high end. For example, offsets 2 and 4 give a span of 2 to 12.
                double aMin = finalOffsets[i * 2];
                double aMax = 16 - finalOffsets[i * 2 + 1];

                // For a negative facing the span is mirrored across the block, so the same offsets
                // 2 and 4 become 4 to 14.
                if (facing.m_122421_() == Direction.AxisDirection.NEGATIVE) {
                    double temp = aMin;
                    aMin = 16 - aMax;
                    aMax = 16 - temp;
                }

                // A span that is empty or inverted is widened to a 0.01-pixel slab so the box
                // still has positive thickness.
                if (aMin >= aMax) aMax = aMin + 0.01;

                VoxelShape box;
                switch (axis) {
                    // The pixel values from 0 to 16 are given to the box helper in axis order, so
                    // the depth span lands on the facing's axis.
                    case X -> box = m_49796_(aMin, uMin, vMin, aMax, uMax, vMax);
                    case Y -> box = m_49796_(uMin, aMin, vMin, uMax, aMax, vMax);
                    case Z -> box = m_49796_(uMin, vMin, aMin, uMax, vMax, aMax);
                    default -> box = Shapes.m_83144_();
                }
                shape = Shapes.m_83110_(shape, box);
            }
            return shape;
        });
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        // The occlusion shape is always empty. The three overrides below all reuse the
        // per-quadrant shape.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    @Override
    public VoxelShape m_6079_(BlockState state, BlockGetter level, BlockPos pos) {
        return m_5940_(state, level, pos, CollisionContext.m_82749_());
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // The placer's rotation value is stored through setPlacedYRot only when a placer exists;
        // notifyUpdate runs either way.
        if (level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be) {
            if (placer != null) {
                be.setPlacedYRot(placer.m_146908_());
            }
            be.notifyUpdate();
        }
    }

    @Override
    public BlockState rotate(BlockState state, LevelAccessor level, BlockPos pos, Rotation direction) {
        // The block entity applies the rotation to its own quadrant data before the base rotation
        // turns the state.
        if (level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be) {
            be.applyRotation(direction);
        }

        return super.rotate(state, level, pos, direction);
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring changes only what the base copycat handling changes; quadrant data is left as
        // it is.
        return super.m_6943_(state, mirror);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Only the client acts here. It builds a hit result from the context so it can reuse
        // getQuadrant, and it sends MIRROR while Ctrl is held or ROTATE otherwise. SUCCESS is
        // returned on both sides.
        if (context.m_43725_().m_5776_()) {
            boolean isCtrlDown = Screen.m_96637_();
            BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_());
            int quadrant = getQuadrant(context.m_43725_(), state, hit);
            NetworkHandler.sendToServer(new CopycatWrenchPacket(
                context.m_8083_(), context.m_43719_(), 
                isCtrlDown ? CopycatWrenchPacket.Action.MIRROR : CopycatWrenchPacket.Action.ROTATE,
                quadrant
            ));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.m_43725_();
        // The server does all the work here; the client only reports success.
        if (level.m_5776_()) return InteractionResult.SUCCESS;

        Player player = context.m_43723_();
        BlockPos pos = context.m_8083_();
        if (level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be) {
            BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_());
            int quadrant = getQuadrant(level, state, hit);
            BlockState material = be.getMaterials()[quadrant];
            // The quadrant's material goes to the player's inventory before it is cleared. If
            // nothing is left, the block is removed without drops, and the grid item is given only
            // to a player who is not in creative mode.
            if (material != null && !material.m_60795_()) {
                if (player != null) {
                    ItemStack stack = material.m_60734_().getCloneItemStack(material, hit, level, pos, player);
                    player.m_150109_().m_150079_(stack);
                }
                be.setMaterial(quadrant, null);
                if (be.isReallyEmpty()) {
                    level.m_46961_(pos, false);
                    if (player != null && !player.m_7500_()) {
                        player.m_150109_().m_150079_(new ItemStack(this));
                    }
                }
                return InteractionResult.SUCCESS;
            } else if (be.isReallyEmpty()) {
                 if (player != null && !player.m_7500_()) {
                     player.m_150109_().m_150079_(new ItemStack(this));
                 }
                 level.m_46961_(pos, false);
                 return InteractionResult.SUCCESS;
            }
        }

        // Any other case, such as an empty quadrant in a grid that still holds material, does
        // nothing but still reports success.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean canConnectTexturesToward(BlockAndTintGetter reader, BlockPos fromPos, BlockPos toPos, BlockState state) {
        BlockState myMaterial = getMaterial(reader, fromPos);
        BlockState neighborMaterial = getMaterial(reader, toPos);
        // When the neighbour has no copycat material, its actual block state stands in, so a grid
        // can connect textures to a plain block that matches its material.
        if (neighborMaterial.m_60795_()) neighborMaterial = reader.m_8055_(toPos);
        return myMaterial.m_60734_() == neighborMaterial.m_60734_();
    }

    @Override
    public boolean supportsExternalFaceHiding(BlockState state) {
        // This override and the two that follow never hide faces, so faces next to a grid are
        // always drawn.
        return false;
    }

    @Override
    public boolean hidesNeighborFace(BlockGetter level, BlockPos pos, BlockState state, BlockState neighborState, Direction dir) {
        return false;
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentBlockState, Direction side) {
        return false;
    }

    @Override
    public BlockEntityType<? extends CopycatCollapsibleGridBlockEntity> getBlockEntityType() {
        return ECBlocks.COPYCAT_COLLAPSIBLE_GRID_BE.get();
    }

    /**
     * The two handlers together replace a wrench's left click on a grid: the normal click is
     * cancelled and the client tick sends a DEFORM packet instead.
     */
    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Events {
        /**
         * Holds the previous tick's click state so one press sends one packet rather than one
         * packet per tick.
         */
        private static boolean wasClicking = false;

        @SubscribeEvent
        public static void onBlockLeftClick(PlayerInteractEvent.LeftClickBlock event) {
            if (event.getItemStack().m_150930_(AllItems.WRENCH.get())) {
                BlockPos pos = event.getPos();
                if (event.getLevel().m_8055_(pos).m_60734_() instanceof CopycatCollapsibleGridBlock) {
                    // Cancelling stops the usual left-click handling, breaking included, for any
                    // wrench click on a grid.
                    event.setCanceled(true);
                }
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the end phase is handled, so each tick is checked once.
            if (event.phase != TickEvent.Phase.END) return;
            
            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            LocalPlayer player = mc.f_91074_;
            
            // While the player or level is missing, or f_91080_ is set, the method returns before
            // updating wasClicking, so the last recorded state is kept.
            if (player == null || level == null || mc.f_91080_ != null) return;

            boolean isClicking = mc.f_91066_.f_92096_.m_90857_();
            // A packet goes out only on the tick the click turns from false to true; holding the
            // button sends nothing more.
            if (isClicking && !wasClicking) {
                HitResult hit = mc.f_91077_;
                if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) hit;
                    BlockPos pos = blockHit.m_82425_();
                    if (level.m_8055_(pos).m_60734_() instanceof CopycatCollapsibleGridBlock && 
                        player.m_21205_().m_150930_(AllItems.WRENCH.get())) {
                        
                        int quadrant = CopycatCollapsibleGridBlock.getQuadrant(level, level.m_8055_(pos), blockHit);
                        // The clicked face goes through VSCompat.getShipRelativeDirection before
                        // it is sent, and the quadrant comes from the ship-relative hit through
                        // getQuadrant.
                        Direction face = VSCompat.getShipRelativeDirection(level, pos, blockHit.m_82434_());
                        NetworkHandler.sendToServer(new CopycatWrenchPacket(pos, face, CopycatWrenchPacket.Action.DEFORM, quadrant));
                    }
                }
            }
            wasClicking = isClicking;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class GridBlockColor implements BlockColor {
        @Override
        public int m_92566_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
            // A negative tint index means no tint, and -1 is returned unchanged.
            if (tintIndex < 0) return -1;
            // Tint index carries the quadrant above the low byte, which holds the material's own tint
            int quadrant = tintIndex >> 8;
            // For example, a tint index of 0x203 decodes to quadrant 2 and the material's own tint
            // index 3.
            int originalTint = tintIndex & 0xFF;
            if (level != null && pos != null && level.m_7702_(pos) instanceof CopycatCollapsibleGridBlockEntity be) {
                BlockState[] materials = be.getMaterials();
                if (materials != null && quadrant >= 0 && quadrant < 4) {
                    BlockState mat = materials[quadrant];
                    if (mat != null && !mat.m_60795_()) {
                        // The colour is taken from the game's block colour handling for the
                        // quadrant's material with its original tint index, so a tinted material
                        // keeps its usual colour.
                        return Minecraft.m_91087_().m_91298_().m_92577_(mat, level, pos, originalTint);
                    }
                }
            }
            // A quadrant outside 0 to 3, one without material, or a missing block entity all give
            // -1.
            return -1;
        }
    }
}
