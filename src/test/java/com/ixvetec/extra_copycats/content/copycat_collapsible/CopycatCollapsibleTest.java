/*
 * Checks the collapsible copycat block: applying a material by use, and how six per-face insets
 * packed into one int shape the collision box, model quads, rotation, mirroring, pick-block,
 * placement from a tagged item, saving and client updates. Most tests place a fresh block entity
 * in its own x column at y 64 through be. They then load a hand-built offsets tag with tag or
 * after and read getPackedOffsets back. Player and environment flags that tests change are
 * captured per test instance and put back in restore.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible;

import static com.ixvetec.extra_copycats.example.ExampleHost.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.decoration.copycat.CopycatModel;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.*;

class CopycatCollapsibleTest {
    static CopycatCollapsibleBlock B;
    static BlockState S;
    static final InteractionHand H = InteractionHand.MAIN_HAND;
    /**
     * Captured as each test instance is built, before the test body runs, so restore can put back
     * the yaw, control flag, creative flag and sneak state a test changed.
     */
    float yaw = serverPlayer.m_146908_();
    boolean ctrl = Screen.controlDown, cr = serverPlayer.creative, sn = serverPlayer.m_6144_();

    @BeforeAll
    static void load() {
        start();
        B = ECBlocks.COPYCAT_COLLAPSIBLE.get();
        S = stone.m_49966_();
    }

    @AfterEach
    void restore() {
        // Also resets the environment to client and empties both main hands, which pickBlock and
        // placeCopy alter.
        serverPlayer.setYRot(yaw);
        serverPlayer.creative = cr;
        serverPlayer.m_20260_(sn);
        Screen.controlDown = ctrl;
        FMLEnvironment.dist = Dist.CLIENT;
        serverPlayer.setItemInHand(H, ItemStack.EMPTY);
        localPlayer.setItemInHand(H, ItemStack.EMPTY);
    }

    /**
     * Places a collapsible at (x, 64, 0); with m set, uses a stone stack on the centre of its top
     * face to make stone its material. Each test passes its own x so blocks never share a
     * position.
     */
    static CopycatCollapsibleBlockEntity be(int x, boolean m) {
        BlockPos p = new BlockPos(x, 64, 0);
        place(serverPlayer, B, p);
        if (m) use(serverPlayer, new ItemStack(stone), p, UP, .5, 1, .5);
        return (CopycatCollapsibleBlockEntity) serverLevel.m_7702_(p);
    }

    /**
     * Holds only the offsets key; loading it leaves absent keys such as placedYRot as they were,
     * which saveLoadAndClientUpdate relies on.
     */
    static CompoundTag tag(int off) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("offsets", off);
        return t;
    }

    /**
     * Loading off first makes each call start from a known packing, whatever earlier calls did to
     * the same entity.
     */
    static int after(CopycatCollapsibleBlockEntity e, int off, Consumer<CopycatCollapsibleBlockEntity> op) {
        e.m_142466_(tag(off));
        op.accept(e);
        return e.getPackedOffsets();
    }

    static List<AABB> shape(CopycatCollapsibleBlockEntity e) {
        return e.m_58900_().getShape(serverLevel, e.m_58899_()).toAabbs();
    }

    static Item pick(BlockPos p, Player pl) {
        return B.getCloneItemStack(B.m_49966_(), hit(p, UP, .5, 1, .5), serverLevel, p, pl).m_41720_();
    }

    /**
     * Builds model data by hand, so no block entity is needed, and asks for one side's quads with
     * a fixed seed and no render type.
     */
    static List<BakedQuad> quads(Direction side, BlockState mat, int off) {
        ModelData d = ModelData.builder().with(CopycatModel.MATERIAL_PROPERTY, mat).with(CopycatCollapsibleBlockEntity.OFFSETS, off).build();
        return CopycatModel.getModelOf(B.m_49966_()).getQuads(B.m_49966_(), side, RandomSource.create(1), d, null);
    }

    @Test
    void useSetsMaterialShapeFollowsOffsets() {
        var a = be(300, true);
        var b = be(301, false);
        var c = be(302, false);
        assertEquals(S, a.getMaterial());
        assertEquals(List.of(new AABB(0, 0, 0, 1, 1, 1)), shape(a));
        // Each hex digit is one face's inset in sixteenths, lowest digit first, in the order down,
        // up, north, south, west, east. In 0x426531: down 1 (minY .0625), up 3 (maxY 1 - 3/16 =
        // .8125), north 5 (minZ .3125), south 6 (maxZ .625), west 2 (minX .125), east 4 (maxX
        // .75).
        a.m_142466_(tag(0x426531));
        b.m_142466_(tag(0x1));
        c.m_142466_(tag(0x426531));
        assertEquals(List.of(new AABB(.125, .0625, .3125, .75, .8125, .625)), shape(a));
        // b has no material, yet its shape still follows its offsets: 0x1 raises only the bottom
        // by one sixteenth.
        assertEquals(List.of(new AABB(0, .0625, 0, 1, 1, 1)), shape(b));
        // assertSame demands the very same list object for two blocks with equal offsets, not just
        // equal boxes.
        assertSame(shape(a), shape(c));
    }

    @Test
    void packingAndDeformLimits() {
        // unpackOffsets reads the low six hex digits, lowest first, one byte per face; the top
        // 0x7F belongs to no face.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, CopycatCollapsibleBlockEntity.unpackOffsets(0x7F654321));
        var e = be(303, false);
        // South starts at 10 (0xA000), so six north steps stop at 5: opposite insets may sum to at
        // most 15, leaving at least a sixteenth of block.
        assertEquals(0xA500, after(e, 0xA000, x -> { for (int i = 0; i < 6; i++) x.handleDeform(serverPlayer, NORTH); }));
        // Up is 14 here, so of two down steps only the first lands: 14 + 1 = 15.
        assertEquals(0xF0F0E1, after(e, 0xF0F0E0, x -> { x.handleDeform(serverPlayer, DOWN); x.handleDeform(serverPlayer, DOWN); }));
        // While sneaking, a deform pulls the face back out: down at 0 stays at 0, and up goes from
        // 15 to 14.
        serverPlayer.m_20260_(true);
        assertEquals(0xF0F0E0, after(e, 0xF0F0F0, x -> { x.handleDeform(serverPlayer, DOWN); x.handleDeform(serverPlayer, UP); }));
    }

    @Test
    void rotateMirrorMaps() {
        var e = be(304, false);
        // From 0x654321 (down 1, up 2, north 3, south 4, west 5, east 6), rot holds the result for
        // each axis X, Y, Z turned forward then reversed, and mir holds the result of mirroring
        // each axis. Mirroring X swaps west and east into 0x564321; turning forward about X moves
        // north's 3 to down and south's 4 to up, giving 0x651243.
        int[] rot = {0x651243, 0x652134, 0x346521, 0x435621, 0x214356, 0x124365}, mir = {0x564321, 0x654312, 0x653421};
        for (int i = 0; i < 6; i++) {
            // i / 2 walks the axes in enum order and i % 2 picks reversed, so each mirror is
            // checked twice.
            Axis ax = Axis.values()[i / 2];
            boolean rev = i % 2 == 1;
            assertEquals(rot[i], after(e, 0x654321, x -> x.rotateOffsets(ax, rev)));
            assertEquals(mir[i / 2], after(e, 0x654321, x -> x.mirrorOffsets(ax)));
        }
    }

    @Test
    void pickBlock() {
        BlockPos p = be(310, false).m_58899_();
        Item st = stone.m_5456_(), cc = B.m_5456_();
        // Without a material, the pick is the collapsible item itself.
        assertEquals(cc, pick(p, serverPlayer));
        use(serverPlayer, new ItemStack(stone), p, UP, .5, 1, .5);
        serverPlayer.creative = true;
        assertEquals(st, pick(p, serverPlayer));
        // Control in creative gives the collapsible item back; the next three checks show stone
        // again once the player is null, the environment is a dedicated server, or the player is
        // not creative.
        Screen.controlDown = true;
        assertEquals(cc, pick(p, serverPlayer));
        assertEquals(st, pick(p, null));
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        assertEquals(st, pick(p, serverPlayer));
        FMLEnvironment.dist = Dist.CLIENT;
        serverPlayer.creative = false;
        assertEquals(st, pick(p, serverPlayer));
    }

    /**
     * When tagged, the stack carries a block entity tag with north inset 3 (0x300) and placedYRot
     * 10; the player is turned to yaw before using it on the top face at (x, 64, 0).
     */
    static CopycatCollapsibleBlockEntity placeCopy(int x, float yaw, boolean tagged) {
        ItemStack s = new ItemStack(B);
        CompoundTag t = tag(0x300);
        t.m_128350_("placedYRot", 10);
        if (tagged) s.m_41784_().m_128365_("BlockEntityTag", t);
        serverPlayer.setYRot(yaw);
        serverPlayer.setItemInHand(H, s);
        BlockPos p = new BlockPos(x, 64, 0);
        B.m_5456_().m_6225_(new UseOnContext(serverPlayer, H, hit(p, UP, .5, 1, .5)));
        return (CopycatCollapsibleBlockEntity) serverLevel.m_7702_(p);
    }

    @Test
    void copiedPlacementTurnsByYaw() {
        var a = placeCopy(320, 100, true);
        var b = placeCopy(321, -80, true);
        var c = placeCopy(322, 45, false);
        // Offsets turn by the player's yaw less the tagged yaw: 100 - 10 = 90 moves north's 3 to
        // east (0x300000), and -80 - 10 = -90 moves it to west (0x30000). An untagged stack places
        // with no offsets.
        assertEquals(0x300000, a.getPackedOffsets());
        assertEquals(0x30000, b.getPackedOffsets());
        assertEquals(0, c.getPackedOffsets());
        // In all three cases placedYRot holds the placing player's yaw, not the tag's 10.
        assertArrayEquals(new float[] {100, -80, 45}, new float[] {a.getPlacedYRot(), b.getPlacedYRot(), c.getPlacedYRot()});
    }

    @Test
    void rotateAndTransform() {
        var e = be(330, true);
        BlockState s = e.m_58900_();
        // A clockwise quarter turn keeps the same state but turns the offsets: up 3 stays, north's
        // 1 goes to east and east's 2 to south, so 0x200130 becomes 0x102030.
        assertEquals(0x102030, after(e, 0x200130, x -> assertSame(s, B.rotate(s, serverLevel, x.m_58899_(), Rotation.CLOCKWISE_90))));
        // Adding a front-back mirror to the same turn leaves north at 2 and east at 1 (0x100230).
        assertEquals(0x100230, after(e, 0x200130, x -> x.transform(x, new StructureTransform(Rotation.CLOCKWISE_90, Mirror.FRONT_BACK))));
    }

    @Test
    void saveLoadAndClientUpdate() {
        var a = be(340, true);
        var b = be(341, false);
        a.m_142466_(tag(0x300));
        a.setPlacedYRot(90);
        // a's full tag carries its material as well as its offsets and yaw.
        b.m_142466_(a.m_187482_());
        assertEquals(S, b.getMaterial());
        // Adding 5 sets the down digit beside north's 3, giving 0x305; the tag has no placedYRot,
        // so b keeps the 90 it took from a.
        b.m_142466_(tag(b.getPackedOffsets() + 5));
        CompoundTag w = new CompoundTag();
        b.writeSafe(w);
        assertEquals(0x305, w.m_128451_("offsets"));
        assertEquals(90f, w.m_128457_("placedYRot"));

        BlockPos p = new BlockPos(342, 64, 0);
        place(localPlayer, B, p);
        var c = (CopycatCollapsibleBlockEntity) clientLevel.m_7702_(p);
        // Counts block updates already recorded at p, so later checks see only what
        // handleUpdateTag adds.
        int n = Collections.frequency(clientLevel.blockUpdates, p);
        c.m_142466_(tag(0x300));
        assertFalse(clientLevel.modelDataUpdates.contains(p));
        // An update tag with the packing the entity already has adds no block update.
        c.handleUpdateTag(tag(0x300));
        assertEquals(n, Collections.frequency(clientLevel.blockUpdates, p));
        // A changed packing is applied, queues a model data refresh and adds exactly one block
        // update.
        c.handleUpdateTag(tag(0x301));
        assertEquals(0x301, c.getPackedOffsets());
        assertTrue(clientLevel.modelDataUpdates.contains(p));
        assertEquals(n + 1, Collections.frequency(clientLevel.blockUpdates, p));
    }

    @Test
    void modelShrinksKeepingCorners() {
        var e = be(350, true);
        BlockPos p = e.m_58899_();
        serverLevel.m_7731_(p.relative(SOUTH), S, 3);
        // With stone and no offsets, the collapsible renders the same quads as the plain stone
        // block beside it.
        assertEquals(render(serverLevel, p.relative(SOUTH)), render(serverLevel, p));
        // 0x320000 sets west 2 and east 3, so x runs from 2/16 = .125 to 1 - 3/16 = .8125.
        e.m_142466_(tag(0x320000));
        List<BakedQuad> q = render(serverLevel, p);
        // 24 quads: each of the six faces is drawn as four pieces, and only in the null-side list.
        assertEquals(24, q.size());
        assertArrayEquals(new float[] {.125f, 0, 0, .8125f, 1, 1}, bounds(q));
        for (Direction d : values()) {
            assertEquals(4, q.stream().filter(k -> k.m_111306_() == d).count());
            assertEquals(List.of(), quads(d, S, 0x320000));
        }
        Set<Float> xu = new HashSet<>();
        // For every vertex of each up quad, adds 16 times its x (int 0 of the 8-int vertex) to its
        // u (int 4) and collects the distinct sums.
        for (BakedQuad k : q) for (int i = 0; k.m_111306_() == UP && i < 32; i += 8) xu.add(16 * Float.intBitsToFloat(k.m_111303_()[i]) + Float.intBitsToFloat(k.m_111303_()[i + 4]));
        assertEquals(Set.of(2f, 7.3125f, 7.625f, 14f), xu);
    }

    @Test
    void clipFanAndSnap() {
        // Four x, y pairs forming a diamond: (.5, 0), (1, .4), (.5, .8) and (0, .4).
        float[] c = {.5f, 0, 1, .4f, .5f, .8f, 0, .4f};
        int[] d = new int[32];
        // Each pair goes into both the position and uv slots of its vertex; all vertices get z .3
        // below.
        for (int i = 0; i < 8; i++) d[i / 2 * 8 + i % 2] = d[i / 2 * 8 + 4 + i % 2] = Float.floatToRawIntBits(c[i]);
        for (int i = 2; i < 32; i += 8) d[i] = Float.floatToRawIntBits(.3f);
        ResourceLocation id = new ResourceLocation("coll_test", "slant");
        // Registers a throwaway block whose model, set below, returns only the diamond, facing
        // south, on the null side.
        Block mat = BuiltInRegistries.f_256975_.register(id, new Block(BlockBehaviour.Properties.m_284310_()));
        Minecraft.m_91087_().getBlockModelShaper().getModels().put(id, (s, side, r, md, t) -> side == null ? List.of(new BakedQuad(d, 0, SOUTH, null, true)) : List.of());
        // Through the copycat model with west 2 and east 3, the diamond becomes four south-facing
        // quads inside x .125 to .8125, with z moved from .3 to .3125, five sixteenths.
        List<BakedQuad> q = quads(null, mat.m_49966_(), 0x320000);
        assertEquals(4, q.size());
        assertArrayEquals(new float[] {.125f, .125f, .3125f, .8125f, .6875f, .3125f}, bounds(q));
        // Two output quads repeat their third vertex as their fourth, so they draw as triangles.
        assertEquals(2, q.stream().filter(k -> Arrays.equals(k.m_111303_(), 16, 24, k.m_111303_(), 24, 32)).count());
        assertTrue(q.stream().allMatch(k -> k.m_111306_() == SOUTH));
    }

    @Test
    void appearanceAndConnection() {
        // a and its east neighbour at 361 both hold stone; an empty collapsible goes above a and a
        // plain stone block to its south.
        var a = be(360, true);
        be(361, true);
        BlockPos p = a.m_58899_();
        BlockState s = a.m_58900_();
        place(serverPlayer, B, p.relative(UP));
        serverLevel.m_7731_(p.relative(SOUTH), S, 3);
        // Textures connect only toward the stone-holding collapsible to the east and the stone to
        // the south, not toward the empty one above or toward air.
        for (Direction d : values()) assertEquals(d == EAST || d == SOUTH, B.canConnectTexturesToward(serverLevel, p, p.relative(d), s));
        assertEquals(S, B.getAppearance(s, serverLevel, p, UP, null, null));
        // The block reports no face skipping against itself, no external face hiding and no hiding
        // of neighbour faces.
        assertFalse(B.m_6104_(s, s, UP) || B.supportsExternalFaceHiding(s) || B.hidesNeighborFace(serverLevel, p, s, s, UP));
    }
}
