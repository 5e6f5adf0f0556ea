/*
 * Checks the collapsible grid: four quadrants laid across its facing axis, each with its own
 * material and a pair of trims along that axis, stored as eight ints with quadrant q at indices 2q
 * and 2q + 1. init registers three throwaway blocks, each with one property (a direction, an axis
 * or a boolean), so quadrant materials can be cycled and rotated. grid places a block with a
 * facing and writes trims into its offsets. Tests then use items, deform, wrench, pick, rotate,
 * save and render it, comparing shapes in sixteenths.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible_grid;

import static com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlock.*;
import static com.ixvetec.extra_copycats.example.ExampleHost.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.decoration.copycat.CopycatModel;
import java.util.*;
import java.util.stream.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.*;
import org.junit.jupiter.api.*;

class CopycatCollapsibleGridTest {
    static final DirectionProperty F = DirectionProperty.create("facing", Direction.values());
    static final EnumProperty<Axis> AX = EnumProperty.create("axis", Axis.class);
    static final BooleanProperty O = BlockStateProperties.f_61446_;
    static final CollisionContext C = CollisionContext.m_82749_();
    static final int[] N = {1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Read by the anonymous block's state definition in tb; set just before each block is built.
     */
    static Property<?> next;
    static Block DIR, AXIS, OPEN;
    static ServerLevel L;
    ServerPlayer P;

    @BeforeAll
    static void init() {
        start();
        L = serverLevel;
        // The guard registers the three test blocks only once.
        if (DIR == null) { DIR = tb("dir", F); AXIS = tb("axis", AX); OPEN = tb("open", O); }
    }

    /**
     * Registers block n in the gridtest namespace with p as its only state property, plus a block
     * item, so quadrant materials can be placed from items and handed back as items.
     */
    static Block tb(String n, Property<?> p) {
        next = p;
        var id = new ResourceLocation("gridtest", n);
        var pr = BlockBehaviour.Properties.m_284310_();
        Block b = BuiltInRegistries.f_256975_.register(id, new Block(p == O ? pr.m_60955_() : pr) {
            protected void m_7926_(StateDefinition.Builder<Block, BlockState> s) { s.m_61104_(next); }
            // Any real rotation flips the boolean property when the state has it, so tests can see
            // a quadrant's material rotated along with the grid.
            public BlockState m_6843_(BlockState s, Rotation r) { return r != Rotation.NONE && s.m_61138_(O) ? s.m_61122_(O) : s; }
        });
        BuiltInRegistries.ITEM.register(id, new BlockItem(b, new Item.Properties()));
        return b;
    }

    @BeforeEach
    void player() { P = new ServerPlayer(L); }

    static CopycatCollapsibleGridBlock G() { return ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get(); }
    static BlockState d(Block b) { return b.m_49966_(); }
    static BlockPos at(int x) { return new BlockPos(x, 64, 0); }
    static BlockState st(int x) { return L.m_8055_(at(x)); }
    static CopycatCollapsibleGridBlockEntity be(int x) { return (CopycatCollapsibleGridBlockEntity) L.m_7702_(at(x)); }

    /**
     * Copies off into the front of the array getOffsets returns; entries not given keep the new
     * entity's values.
     */
    static CopycatCollapsibleGridBlockEntity grid(int x, Direction f, int... off) {
        L.m_7731_(at(x), d(G()).m_61124_(FACING, f), 3);
        System.arraycopy(off, 0, be(x).getOffsets(), 0, off.length);
        return be(x);
    }

    /**
     * Uses one stack of b on the top face at horizontal hit (hx, hz), which picks the quadrant.
     */
    InteractionResult u(int x, Block b, double hx, double hz) { return use(P, new ItemStack(b), at(x), UP, hx, 1, hz); }

    /**
     * Flattens each box to min x, y, z then max x, y, z, in sixteenths.
     */
    static double[] sx(VoxelShape v) { return v.toAabbs().stream().flatMapToDouble(a -> DoubleStream.of(a.minX(), a.minY(), a.minZ(), a.maxX(), a.maxY(), a.maxZ())).map(d -> d * 16).toArray(); }

    static double[] shape(int x) { return sx(st(x).getShape(L, at(x))); }

    static float[] b16(List<BakedQuad> l) { float[] b = bounds(l); for (int i = 0; i < 6; i++) b[i] *= 16; return b; }

    static List<BakedQuad> side(List<BakedQuad> l, Direction d) { return l.stream().filter(q -> q.m_111306_() == d).toList(); }

    @Test
    void placeFacesAwayFromLook() {
        // Yaw and pitch pairs; the block faces against the look: level at yaw 0 gives north,
        // looking down gives up, yaw 90 gives east, and looking up gives down.
        float[][] look = {{0, 0}, {0, 90}, {90, 0}, {90, -60}};
        Direction[] want = {NORTH, UP, EAST, DOWN};
        for (int i = 0; i < 4; i++) {
            P.setYRot(look[i][0]);
            P.setXRot(look[i][1]);
            place(P, G(), at(400 + i));
            assertEquals(want[i], st(400 + i).m_61143_(FACING));
        }
        assertEquals(90f, be(403).getPlacedYRot());
    }

    @Test
    void useFillsQuadrantThenCyclesIt() {
        var be = grid(410, UP);
        // On an UP grid, hit x above .5 adds 1 to the quadrant and hit z above .5 adds 2: (.75,
        // .25) is 1, (.25, .75) 2, (.75, .75) 3, (.25, .25) 0. Filling an empty quadrant returns
        // CONSUME.
        assertEquals(CONSUME, u(410, stone, 0.75, 0.25));
        u(410, DIR, 0.25, 0.75);
        u(410, AXIS, 0.75, 0.75);
        u(410, OPEN, 0.25, 0.25);
        assertSame(d(stone), be.getMaterial());
        // The same block on a filled quadrant returns SUCCESS and moves it to its next property
        // value: F to UP, AX to Y, O to false.
        assertEquals(SUCCESS, u(410, DIR, 0.25, 0.75));
        u(410, AXIS, 0.75, 0.75);
        u(410, OPEN, 0.25, 0.25);
        assertArrayEquals(new BlockState[]{d(OPEN).m_61124_(O, false), d(stone), d(DIR).m_61124_(F, UP), d(AXIS).m_61124_(AX, Axis.Y)}, be.getMaterials());
    }

    @Test
    void quadrantFromHitWrapped() {
        BlockPos p = at(420);
        BlockState s = d(G()).m_61124_(FACING, UP);
        // On an UP grid at x 420, local x .5 counts as the low half (0), a hit a quarter block
        // west of the block counts like .75 (1), and x and z of exactly 1.0 count as high (3).
        // Other facings read other axes: EAST with y .9 and z .9 gives 3, NORTH with x .2 and y .9
        // gives 2.
        assertEquals(0, getQuadrant(s, new Vec3(420.5, 64.9, 0.5), p));
        assertEquals(1, getQuadrant(s, new Vec3(419.75, 64, 0.5), p));
        assertEquals(3, getQuadrant(s, new Vec3(421.0, 64.5, 1.0), p));
        assertEquals(3, getQuadrant(s.m_61124_(FACING, EAST), new Vec3(420.1, 64.9, 0.9), p));
        assertEquals(2, getQuadrant(s.m_61124_(FACING, NORTH), new Vec3(420.2, 64.9, 0.5), p));
    }

    @Test
    void shapeIsTrimmedQuadrantsPerFacing() {
        // Trims for quadrants 0 to 3 are (4, 2), (0, 0), (0, 15) and (10, 8).
        grid(430, UP, 4, 2, 0, 0, 0, 15, 10, 8);
        BlockState s = st(430);
        BlockPos p = at(430);
        // Quadrant 0 spans y 4 to 16 - 2 = 14, quadrant 1 is full height and quadrant 2 spans 0 to
        // 1. Quadrant 3's trims overlap (10 + 8 > 16), so it collapses to a 0.01 sliver at y 10.
        double[] want = {0,4,0,8,14,8,8,0,0,16,16,8,0,0,8,8,1,16,8,10,8,16,10.01,16};
        for (VoxelShape v : List.of(s.getShape(L, p), G().m_5939_(s, L, p, C), G().m_5909_(s, L, p, C), G().m_6079_(s, L, p)))
            assertArrayEquals(want, sx(v), 1e-9);
        assertTrue(G().m_7952_(s, L, p).isEmpty());
        // A position with no grid entity gives a full cube.
        assertArrayEquals(new double[]{0, 0, 0, 16, 16, 16}, sx(G().m_5940_(s, L, at(439), C)));
        grid(431, DOWN, 4, 2, 0, 0, 0, 15, 10, 8);
        grid(432, EAST, 4, 2);
        grid(433, NORTH, 4, 2);
        // Facing down, the first trim cuts from the top and the second from the bottom: (4, 2)
        // gives y 2 to 12, (0, 15) gives 15 to 16, and the overlap collapses at y 8.
        assertArrayEquals(new double[]{0,2,0,8,12,8,8,0,0,16,16,8,0,15,8,8,16,16,8,8,8,16,8.01,16}, shape(431), 1e-9);
        // Facing east, the quadrants lie in y and z and trim along x. Facing north, they trim
        // along z with the first trim cutting the south side: (4, 2) gives z 2 to 12.
        assertArrayEquals(new double[]{4,0,0,14,8,8,0,8,0,16,16,8,0,0,8,16,8,16,0,8,8,16,16,16}, shape(432));
        assertArrayEquals(new double[]{0,0,2,8,8,12,8,0,0,16,8,16,0,8,0,8,16,16,8,8,0,16,16,16}, shape(433));
        var a = grid(436, UP, 4, 7, 6, 8, 9, 4, 9, 0);
        var b = grid(437, UP, 15, 0, 13, 2, 12, 1, 9, 5);
        // With stone in every quadrant, the first box still starts at quadrant 0's low trim, 4 and
        // 15.
        for (int q = 0; q < 4; q++) { a.setMaterial(q, d(stone)); b.setMaterial(q, d(stone)); }
        assertEquals(4, shape(436)[1]);
        assertEquals(15, shape(437)[1]);
    }

    @Test
    void deformMovesTrimWithinLimits() {
        var up = grid(434, UP);
        var down = grid(435, DOWN);
        // Five down steps, then twelve up steps, on quadrant 2 of the UP grid: down reaches 5 and
        // up stops at 10, because the pair may not pass 15.
        for (int i = 0; i < 17; i++) up.handleDeform(P, i < 5 ? DOWN : UP, 2);
        // North is off the facing axis, so this changes nothing.
        up.handleDeform(P, NORTH, 0);
        // On the DOWN grid, up raises quadrant 1's first trim, index 2.
        down.handleDeform(P, UP, 1);
        // Sneaking, up on quadrant 2 drops 10 to 9, and down on the DOWN grid stays at 0.
        P.m_20260_(true);
        up.handleDeform(P, UP, 2);
        down.handleDeform(P, DOWN, 1);
        assertArrayEquals(new int[]{0, 0, 0, 0, 5, 9, 0, 0}, up.getOffsets());
        assertArrayEquals(new int[]{0, 0, 1, 0, 0, 0, 0, 0}, down.getOffsets());
    }

    InteractionResult wrench(int x, double hx, double hz) {
        return G().onSneakWrenched(st(x), new UseOnContext(P, InteractionHand.MAIN_HAND, hit(at(x), UP, hx, 1, hz)));
    }

    List<Item> inv() { return P.m_150109_().items.stream().map(ItemStack::m_41720_).toList(); }

    @Test
    void sneakWrenchGivesQuadrantBackThenRemoves() {
        var be = grid(440, UP);
        u(440, stone, 0.25, 0.25);
        u(440, DIR, 0.75, 0.25);
        // Wrenching a filled quadrant removes only its material and keeps the block while another
        // quadrant is filled; the saved tag still has a Material key.
        assertEquals(SUCCESS, wrench(440, 0.25, 0.25));
        assertArrayEquals(new BlockState[]{null, d(DIR), null, null}, be.getMaterials());
        assertTrue(be.m_187482_().m_128441_("Material"));
        assertNotNull(be(440));
        // Wrenching the last filled quadrant removes the block and its entity; the survival player
        // gets both materials and the grid item.
        wrench(440, 0.75, 0.25);
        assertTrue(st(440).m_60795_());
        assertNull(be(440));
        assertEquals(List.of(stone.m_5456_(), DIR.m_5456_(), G().m_5456_()), inv());
        P = new ServerPlayer(L);
        // In creative, removal gives back the material but not the grid item.
        P.creative = true;
        grid(441, UP);
        u(441, stone, 0.25, 0.75);
        wrench(441, 0.25, 0.75);
        assertTrue(st(441).m_60795_());
        assertEquals(List.of(stone.m_5456_()), inv());
    }

    Item pick(double hx, boolean creative, boolean sneak) {
        P.creative = creative;
        P.m_20260_(sneak);
        return G().getCloneItemStack(st(445), hit(at(445), UP, hx, 1, 0.25), L, at(445), P).m_41720_();
    }

    @Test
    void pickGivesGridOrQuadrantMaterial() {
        grid(445, UP);
        u(445, stone, 0.75, 0.25);
        // Only creative with sneak returns the grid item; the other cases, including the empty
        // quadrant at x .25, return stone.
        assertEquals(G().m_5456_(), pick(0.75, true, true));
        assertEquals(stone.m_5456_(), pick(0.75, true, false));
        assertEquals(stone.m_5456_(), pick(0.75, false, true));
        assertEquals(stone.m_5456_(), pick(0.25, false, false));
    }

    @Test
    void rotateAndTransformMoveQuadrants() {
        // Offsets 1 to 8 make each quadrant's pair traceable through the moves.
        var be = grid(450, UP, N);
        be.setMaterial(0, d(OPEN));
        be.setMaterial(1, d(stone));
        assertSame(st(450), G().rotate(st(450), L, at(450), Rotation.CLOCKWISE_90));
        // A clockwise quarter turn keeps the state but moves quadrant 0 to 1, 1 to 3, 3 to 2 and 2
        // to 0, carrying offsets and materials; OPEN's flag flips on the way.
        assertArrayEquals(new int[]{5, 6, 1, 2, 7, 8, 3, 4}, be.getOffsets());
        assertArrayEquals(new BlockState[]{null, d(OPEN).m_61124_(O, false), null, d(stone)}, be.getMaterials());
        // Together these three calls undo the turn for both offsets and materials.
        be.rotateOffsets(Axis.Y, true);
        be.rotateOffsets(Axis.X, false);
        be.mirrorOffsets(Axis.Y);
        assertArrayEquals(N, be.getOffsets());
        assertArrayEquals(new BlockState[]{d(OPEN), d(stone), null, null}, be.getMaterials());
        // A half turn swaps quadrants 0 with 3 and 1 with 2.
        be.transform(be, new StructureTransform(Rotation.CLOCKWISE_180, Mirror.NONE));
        assertArrayEquals(new int[]{7, 8, 5, 6, 3, 4, 1, 2}, be.getOffsets());
        assertArrayEquals(new BlockState[]{null, null, d(stone), d(OPEN).m_61124_(O, false)}, be.getMaterials());
        var fb = new StructureTransform(Rotation.NONE, Mirror.FRONT_BACK);
        // The front-back mirror swaps quadrants 0 with 1 and 2 with 3, and mirrorOffsets on X does
        // the same.
        be.transform(be, fb);
        assertArrayEquals(new int[]{5, 6, 7, 8, 1, 2, 3, 4}, be.getOffsets());
        be.mirrorOffsets(Axis.X);
        assertArrayEquals(new int[]{7, 8, 5, 6, 3, 4, 1, 2}, be.getOffsets());
        var east = grid(451, EAST, 1, 2, 3, 4);
        east.transform(east, fb);
        // On an EAST grid, whose trims run along x, the same mirror instead swaps each quadrant's
        // two trims in place.
        assertArrayEquals(new int[]{2, 1, 4, 3, 0, 0, 0, 0}, east.getOffsets());
    }

    @Test
    void saveLoadKeepsMaterialsOffsetsYaw() {
        var be = grid(460, UP, N);
        var c = grid(461, DOWN);
        BlockState[] m = {d(DIR).m_61124_(F, EAST), null, d(stone), null};
        be.setMaterial(0, m[0]);
        be.setMaterial(2, m[2]);
        be.setPlacedYRot(90);
        c.setMaterial(1, d(stone));
        var t = be.m_187482_();
        // Loading be's tag replaces all of c's state; c's own stone in quadrant 1 becomes null.
        c.m_142466_(t);
        assertArrayEquals(m, c.getMaterials());
        assertArrayEquals(N, c.getOffsets());
        assertEquals(90f, c.getPlacedYRot());
        // An offsets array of the wrong length loads as all zeros.
        t.m_128385_("Offsets", new int[]{1, 2, 3});
        c.m_142466_(t);
        assertArrayEquals(new int[8], c.getOffsets());
    }

    @Test
    void modelDrawsQuadrantsFromOwnMaterialLayerTrims() {
        // Trims (4, 2) on quadrant 0 and (0, 6) on quadrant 2; materials stone, stone, DIR and
        // OPEN.
        var be = grid(470, UP, 4, 2, 0, 0, 0, 6, 0, 0);
        Block[] m = {stone, stone, DIR, OPEN};
        for (int q = 0; q < 4; q++) be.setMaterial(q, d(m[q]));
        ItemBlockRenderTypes.setRenderLayer(OPEN, RenderType.m_110463_());
        // Groups quads by m_111305_, which comes out as the quadrant number shifted left by eight.
        var by = render(L, at(470)).stream().collect(Collectors.groupingBy(BakedQuad::m_111305_));
        assertEquals(Set.of(0, 256, 512, 768), by.keySet());
        float[][] box = {{0, 4, 0, 8, 14, 8}, {8, 0, 0, 16, 16, 8}, {0, 0, 8, 8, 10, 16}, {8, 0, 8, 16, 16, 16}};
        String S = "minecraft:block/stone", T = "gridtest:block/";
        String[] tex = {S, S, T + "dir", T + "open"};
        for (int q = 0; q < 4; q++) {
            var l = by.get(q << 8);
            // Each quadrant's quads fill its trimmed box and use its own material's texture.
            assertArrayEquals(box[q], b16(l));
            for (BakedQuad b : l) assertEquals(tex[q], b.m_173410_().name());
        }
        List<BakedQuad> q0 = by.get(0), q1 = by.get(256);
        // Quadrant 0 draws no east face beside the full-height quadrant 1, and its south face is
        // only the strip from y 9 to 14.
        assertEquals(0, side(q0, EAST).size());
        assertArrayEquals(new float[]{0, 9, 8, 8, 14, 8}, b16(side(q0, SOUTH)));
        // Quadrant 1's west and south faces are each drawn in four pieces.
        assertEquals(4, side(q1, WEST).size());
        assertEquals(4, side(q1, SOUTH).size());
        var s = st(470);
        var model = CopycatModel.getModelOf(s);
        var md = model.getModelData(L, at(470), s, be.getModelData());
        var r = RandomSource.create(42);
        // Asking for the layer set for OPEN yields only quadrant 3's quads; another layer yields
        // none.
        var cut = model.getQuads(s, null, r, md, RenderType.m_110463_());
        assertEquals(by.get(768).size(), cut.size());
        assertTrue(cut.stream().allMatch(q -> q.m_111305_() == 768));
        assertTrue(model.getQuads(s, null, r, md, RenderType.m_110466_()).isEmpty());
        // a one-pixel quadrant still draws its low and high faces
        grid(471, UP, 0, 15).setMaterial(0, d(stone));
        var thin = render(L, at(471)).stream().filter(b -> b.m_111305_() == 0).toList();
        assertArrayEquals(new float[]{0, 0, 0, 8, 0, 8}, b16(side(thin, DOWN)));
        assertArrayEquals(new float[]{0, 1, 0, 8, 1, 8}, b16(side(thin, UP)));
    }

    @Test
    void colourIsQuadrantMaterialsOrMinusOne() {
        // Puts DIR in quadrant 2 and registers a colour handler for DIR that returns 0xAB00 plus
        // the tint asked for.
        grid(480, UP).setMaterial(2, d(DIR));
        var c = Minecraft.m_91087_().m_91298_();
        c.register((s, l, p, t) -> s == d(DIR) ? 0xAB00 + t : 0, DIR);
        var g = st(480);
        // The quadrant sits above the tint's low eight bits: 0x201 asks quadrant 2 for tint 1,
        // giving 0xAB01. Tint -1, the empty quadrant 3, a quadrant 4 beyond the grid and a
        // position with no grid all give -1.
        assertEquals(0xAB01, c.m_92577_(g, L, at(480), 0x201));
        assertEquals(-1, c.m_92577_(g, L, at(480), -1));
        assertEquals(-1, c.m_92577_(g, L, at(480), 0x300));
        assertEquals(-1, c.m_92577_(g, L, at(480), 0x400));
        assertEquals(-1, c.m_92577_(g, L, at(489), 0x200));
    }
}
