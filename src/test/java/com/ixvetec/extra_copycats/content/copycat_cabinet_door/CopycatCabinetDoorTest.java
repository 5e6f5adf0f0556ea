/*
 * Exercises the cabinet door through the host: placement facing and hinge, toggling by hand or
 * redstone, material insertion, shapes, rotate and mirror, and the model's cropped and turned
 * quads. Each test records the player's held items, yaw and the level's sound and event counts in
 * setUp, and restores them in restore. Its blocks sit at x 200 and above, clear of the other
 * tests' positions. eachTurn pairs each closed and open state from TURNS with the side its slab
 * should cover.
 */
package com.ixvetec.extra_copycats.content.copycat_cabinet_door;

import static com.ixvetec.extra_copycats.content.copycat_cabinet_door.CopycatCabinetDoorBlock.*;
import static com.ixvetec.extra_copycats.example.ExampleHost.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.level.block.state.properties.DoorHingeSide.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.decoration.copycat.CopycatBlock;
import com.simibubi.create.content.decoration.copycat.CopycatModel;
import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CopycatCabinetDoorTest {
    // facing, hinge, side of the open slab
    static final String[] TURNS = {"NORTH LEFT EAST", "NORTH RIGHT WEST", "SOUTH LEFT WEST", "SOUTH RIGHT EAST", "EAST LEFT SOUTH", "EAST RIGHT NORTH", "WEST LEFT NORTH", "WEST RIGHT SOUTH"};
    /**
     * These are the sound and game event objects expected for opening and for shutting.
     */
    static final Object OPEN_S = SoundEvents.f_12056_, SHUT_S = SoundEvents.f_12055_, OPEN_E = GameEvent.f_157796_, SHUT_E = GameEvent.f_157793_;
    /**
     * held, heldL and yaw are saved in setUp and put back in restore; sounds and events mark where
     * this test's log entries begin.
     */
    CopycatCabinetDoorBlock door;
    ItemStack held, heldL;
    float yaw;
    int sounds, events;

    @BeforeEach
    void setUp() {
        start();
        door = ECBlocks.COPYCAT_CABINET_DOOR.get();
        held = serverPlayer.m_21205_();
        heldL = localPlayer.m_21205_();
        yaw = serverPlayer.m_146908_();
        sounds = serverLevel.playedSounds.size();
        events = serverLevel.gameEvents.size();
    }

    @AfterEach
    void restore() {
        serverPlayer.setItemInHand(MAIN_HAND, held);
        localPlayer.setItemInHand(MAIN_HAND, heldL);
        serverPlayer.setYRot(yaw);
        // Only power in the x 200 to 299 band used by these tests is cleared.
        serverLevel.poweredPositions.removeIf(p -> p.m_123341_() >= 200 && p.m_123341_() < 300);
    }

    /**
     * at(i) is (200 + i, 64, 0), so each test uses its own block.
     */
    static BlockPos at(int i) {
        return new BlockPos(200 + i, 64, 0);
    }

    BlockState st(Object facing, Object hinge, boolean open, boolean powered) {
        return door.m_49966_().m_61124_(FACING, (Direction) facing).m_61124_(HINGE, (DoorHingeSide) hinge).m_61124_(OPEN, open).m_61124_(POWERED, powered);
    }

    static BlockState at(BlockPos p) {
        return serverLevel.m_8055_(p);
    }

    /**
     * Axis ordinal X 0, Y 1, Z 2 indexes lo and hi. A positive direction keeps the far 3/16 and a
     * negative one the near 3/16: NORTH gives z 0 to 3/16, EAST gives x 13/16 to 1.
     */
    static AABB slab(Direction d) {
        double[] lo = {0, 0, 0}, hi = {1, 1, 1};
        int a = d.m_122434_().ordinal();
        if (d.m_122421_() == AxisDirection.POSITIVE) lo[a] = 13 / 16.; else hi[a] = 3 / 16.;
        return new AABB(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]);
    }

    void eachTurn(java.util.function.BiConsumer<BlockState, Direction> check) {
        for (String row : TURNS) {
            String[] t = row.split(" ");
            Direction f = Direction.valueOf(t[0]);
            check.accept(st(f, DoorHingeSide.valueOf(t[1]), false, false), f);
            // A closed door's slab lies on its facing side; an open one's lies on the third TURNS
            // column.
            check.accept(st(f, DoorHingeSide.valueOf(t[1]), true, false), Direction.valueOf(t[2]));
        }
    }

    List<AABB> shape(BlockState s) {
        // The position is fixed at at(9) and nothing is placed there, so the shape depends on the
        // state alone.
        return door.m_5940_(s, serverLevel, at(9), CollisionContext.m_82749_()).toAabbs();
    }

    static void assertDrawn(AABB b, List<BakedQuad> quads) {
        float[] f = bounds(quads);
        // Each axis's drawn min and max must match the box within 1e-6.
        for (int k = 0; k < 3; k++) assertArrayEquals(new double[]{b.min(k), b.max(k)}, new double[]{f[k], f[k + 3]}, 1e-6);
    }

    void assertHeard(List<Object> s, List<Object> e) {
        // Only entries logged after setUp are compared, so earlier tests' sounds do not count.
        assertEquals(s, serverLevel.playedSounds.subList(sounds, serverLevel.playedSounds.size()));
        assertEquals(e, serverLevel.gameEvents.subList(events, serverLevel.gameEvents.size()));
    }

    net.minecraft.world.InteractionResult click(ItemStack stack, BlockPos p) {
        // Clicks the north face at its centre with z 0.
        return use(serverPlayer, stack, p, NORTH, .5, .5, 0);
    }

    void neighbour(BlockPos p, boolean power) {
        // Power is set on the block above p. The door is then called with p's state and that
        // changed position, so it reads the new power.
        BlockPos q = p.relative(UP);
        if (power) serverLevel.poweredPositions.add(q); else serverLevel.poweredPositions.remove(q);
        door.m_6861_(at(p), serverLevel, p, door, q, false);
    }

    @Test
    void placeFacesAwayFromPlayerWithHingeAndStartsOpenWhenPowered() {
        BlockPos p = at(0);
        // With yaw 90 and power to the east, the door is expected to face EAST with hinge RIGHT
        // and to start open and powered.
        serverPlayer.setYRot(90);
        serverLevel.poweredPositions.add(p.relative(EAST));
        assertEquals(CONSUME, place(serverPlayer, door, p));
        assertSame(st(EAST, RIGHT, true, true), at(p));
        assertInstanceOf(CopycatCabinetDoorBlockEntity.class, serverLevel.m_7702_(p));
    }

    @Test
    void facingFromClickedFaceAndHingeFromClickPoint() {
        serverPlayer.setYRot(180);
        // Each row gives the clicked face, hit x and hit z, then the expected facing and hinge.
        // For example, SOUTH at x 0.7 gives NORTH LEFT but at x 0.5 gives NORTH RIGHT.
        Object[][] cases = {{SOUTH, .7, 1., NORTH, LEFT}, {SOUTH, .5, 1., NORTH, RIGHT}, {NORTH, .7, 0., SOUTH, RIGHT},
                {EAST, 1., .2, WEST, LEFT}, {WEST, 0., .2, EAST, RIGHT}, {DOWN, .2, .5, SOUTH, LEFT}};
        for (Object[] c : cases) {
            UseOnContext ctx = new UseOnContext(serverPlayer, MAIN_HAND, hit(at(5), (Direction) c[0], (double) c[1], .5, (double) c[2]));
            // The state the door picks for the placement context must be the very same state
            // object.
            assertSame(st(c[3], c[4], false, false), door.m_5573_(new BlockPlaceContext(ctx)), c[0] + " " + c[1]);
        }
    }

    @Test
    void useTogglesOpenByHandAndBlockItemGivesMaterialInstead() {
        BlockPos p = at(1);
        place(serverPlayer, door, p);
        assertEquals(CONSUME, click(ItemStack.EMPTY, p));
        assertSame(st(NORTH, LEFT, true, false), at(p));
        // A block item sets the material and returns CONSUME without toggling, so the door stays
        // open.
        assertEquals(CONSUME, click(new ItemStack(stone), p));
        assertSame(stone.m_49966_(), CopycatBlock.getMaterial(serverLevel, p));
        assertSame(st(NORTH, LEFT, true, false), at(p));
        click(ItemStack.EMPTY, p);
        assertSame(st(NORTH, LEFT, false, false), at(p));
        // Only the two hand toggles made sound and events; the material click made none.
        assertHeard(List.of(OPEN_S, SHUT_S), List.of(OPEN_E, SHUT_E));
        place(localPlayer, door, at(2));
        // On the client the same hand click returns SUCCESS rather than CONSUME.
        assertEquals(SUCCESS, use(localPlayer, ItemStack.EMPTY, at(2), NORTH, .5, .5, 0));
    }

    @Test
    void neighbourPowerSetsPoweredAndOpenWithSoundOnlyWhenOpenChanges() {
        BlockPos p = at(3);
        place(serverPlayer, door, p);
        neighbour(p, true);
        assertSame(st(NORTH, LEFT, true, true), at(p));
        click(ItemStack.EMPTY, p);
        // Power arriving while already powered does not change open, so the hand-shut door stays
        // shut.
        neighbour(p, true);
        assertSame(st(NORTH, LEFT, false, true), at(p));
        // Losing power clears powered; the door is already shut, so no sound plays.
        neighbour(p, false);
        assertSame(st(NORTH, LEFT, false, false), at(p));
        click(ItemStack.EMPTY, p);
        neighbour(p, true);
        assertSame(st(NORTH, LEFT, true, true), at(p));
        neighbour(p, false);
        assertSame(st(NORTH, LEFT, false, false), at(p));
        // Sound and events follow only changes of open: four changes give four sounds and four
        // events.
        assertHeard(List.of(OPEN_S, SHUT_S, OPEN_S, SHUT_S), List.of(OPEN_E, SHUT_E, OPEN_E, SHUT_E));
    }

    @Test
    void shapeIsTheSlabOnTheFacingSideOrTheOpenSide() {
        eachTurn((s, d) -> assertEquals(List.of(slab(d)), shape(s), "" + s));
        // Vertical facings also map to slabs: UP opened gives the DOWN slab, and DOWN closed gives
        // the UP slab.
        assertEquals(List.of(slab(DOWN)), shape(st(UP, RIGHT, true, false)));
        assertEquals(List.of(slab(UP)), shape(st(DOWN, LEFT, false, false)));
    }

    @Test
    void rotateTurnsFacingAndMirrorFlipsHinge() {
        BlockState n = st(NORTH, LEFT, true, true);
        assertSame(st(EAST, LEFT, true, true), n.m_60717_(Rotation.CLOCKWISE_90));
        assertSame(st(SOUTH, LEFT, true, true), n.m_60717_(Rotation.CLOCKWISE_180));
        assertSame(st(WEST, LEFT, true, true), n.m_60717_(Rotation.COUNTERCLOCKWISE_90));
        // LEFT_RIGHT turns NORTH to SOUTH and swaps the hinge; FRONT_BACK keeps NORTH and swaps
        // the hinge.
        assertSame(st(SOUTH, RIGHT, true, true), n.m_60715_(Mirror.LEFT_RIGHT));
        assertSame(st(NORTH, RIGHT, true, true), n.m_60715_(Mirror.FRONT_BACK));
        // Closed EAST RIGHT under FRONT_BACK becomes WEST LEFT, with both facing and hinge
        // changed.
        assertSame(st(WEST, LEFT, false, false), st(EAST, RIGHT, false, false).m_60715_(Mirror.FRONT_BACK));
        assertSame(n, n.m_60715_(Mirror.NONE));
    }

    @Test
    void modelDrawsMaterialCroppedToTheSlabAndTurnedInTheSidelessList() {
        BlockPos p = at(4);
        place(serverPlayer, door, p);
        click(new ItemStack(stone), p);
        BlockState s = at(p);
        BakedModel model = CopycatModel.getModelOf(s);
        RandomSource r = RandomSource.create(0);
        var data = model.getModelData(serverLevel, p, s, serverLevel.m_7702_(p).getModelData());
        // With a null render type the sideless list holds six quads, and every side list is empty.
        assertEquals(6, model.getQuads(s, null, r, data, null).size());
        for (Direction d : Direction.values()) assertEquals(List.of(), model.getQuads(s, d, r, data, null));
        List<BakedQuad> quads = render(serverLevel, p);
        assertDrawn(slab(NORTH), quads);
        // the material's south face (z 1, normal +z) turned half round: x flipped, z 0, normal -z
        int[] v = quads.stream().filter(q -> q.m_111306_() == SOUTH).findFirst().orElseThrow().m_111303_();
        // x, y and z for each of the four vertices of the turned quad.
        float[] want = {1, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0};
        for (int i = 0; i < 12; i++) assertEquals(want[i], Float.intBitsToFloat(v[i / 3 * 8 + i % 3]), 1e-6);
        // The normal sits in int 7 of the first vertex; its z byte is expected here as -127.
        assertEquals((-127 & 0xFF) << 16, v[7]);
        // opened on the left hinge it faces west: normal -x, as signed bytes
        serverLevel.m_7731_(p, s.m_61124_(OPEN, true), 3);
        assertEquals(-127 & 0xFF, render(serverLevel, p).stream().filter(q -> q.m_111306_() == SOUTH).findFirst().orElseThrow().m_111303_()[7]);
    }

    @Test
    void modelOpenSlabSwingsToTheHingeSideForEachFacing() {
        BlockPos p = at(6);
        place(serverPlayer, door, p);
        click(new ItemStack(stone), p);
        eachTurn((s, d) -> {
            serverLevel.m_7731_(p, s, 3);
            // For every turn the drawn quads must span exactly the slab that eachTurn expects.
            assertDrawn(slab(d), render(serverLevel, p));
        });
    }
}
