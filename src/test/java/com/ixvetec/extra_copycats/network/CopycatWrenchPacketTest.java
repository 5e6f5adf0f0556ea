/*
 * Drives the wrench for both collapsible blocks from the client. Tests post client tick events
 * with a key mapping toggled and a hit result set, post left-click events and call onWrenched,
 * then check the server block entity. Actions reach the server as CopycatWrenchPacket messages
 * carrying position, face, action and quadrant; the last test checks their byte layout and the
 * server's limits. save and restore keep each player's held item and reset the key, hit result,
 * control and sneak between tests.
 */
package com.ixvetec.extra_copycats.network;

import static com.ixvetec.extra_copycats.example.ExampleHost.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.SUCCESS;
import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleBlockEntity;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlock;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlockEntity;
import com.ixvetec.extra_copycats.network.CopycatWrenchPacket.Action;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent.*;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.minecraftforge.network.NetworkEvent.Context;
import org.junit.jupiter.api.*;

class CopycatWrenchPacketTest {
    static final Minecraft MC = Minecraft.m_91087_();
    ItemStack heldL, heldS;

    @BeforeAll static void load() { start(); }

    @BeforeEach void save() { heldL = localPlayer.m_21205_(); heldS = serverPlayer.m_21205_(); }

    @AfterEach void restore() {
        // One more released tick, so the next test starts from a released key.
        tick(false);
        MC.f_91077_ = null; Screen.controlDown = false; serverPlayer.m_20260_(false);
        localPlayer.setItemInHand(MAIN_HAND, heldL); serverPlayer.setItemInHand(MAIN_HAND, heldS);
    }

    static ItemStack wrench() { return new ItemStack(AllItems.WRENCH.get()); }

    /**
     * Places b in both levels, gives the local player a wrench and returns the server entity, cast
     * to whatever the caller expects.
     */
    static <T> T both(Block b, BlockPos p) {
        place(localPlayer, b, p);
        place(serverPlayer, b, p);
        localPlayer.setItemInHand(MAIN_HAND, wrench());
        return (T) serverLevel.m_7702_(p);
    }

    /**
     * Sets the key mapping's down state and posts an end-phase client tick, where the handler
     * reads it.
     */
    static void tick(boolean down) {
        MC.f_91066_.f_92096_.m_7249_(down);
        MinecraftForge.EVENT_BUS.post(new ClientTickEvent(Phase.END));
    }

    /**
     * A released tick, then a pressed one, so the handler sees a fresh press on face f.
     */
    static void click(BlockPos p, Direction f, double x, double y, double z) {
        MC.f_91077_ = hit(p, f, x, y, z);
        tick(false);
        tick(true);
    }

    /**
     * Each test reads the server entity right after sending, expecting the change already applied.
     */
    static void send(Action a, BlockPos p, Direction f, int q) { NetworkHandler.sendToServer(new CopycatWrenchPacket(p, f, a, q)); }

    /**
     * Calls onWrenched in the player's own level with a wrench in hand, hitting the centre of face
     * f.
     */
    static Object useWrench(Player pl, BlockPos p, Direction f) {
        pl.setItemInHand(MAIN_HAND, wrench());
        BlockState s = pl.m_9236_().m_8055_(p);
        return ((IWrenchable) s.m_60734_()).onWrenched(s, new UseOnContext(pl, MAIN_HAND, hit(p, f, .5, .5, .5)));
    }

    static byte[] offs(CopycatCollapsibleBlockEntity be) { return CopycatCollapsibleBlockEntity.unpackOffsets(be.getPackedOffsets()); }

    /**
     * True when the posted left-click event ends up cancelled.
     */
    static boolean leftClick(BlockPos p) { return MinecraftForge.EVENT_BUS.post(new LeftClickBlock(localPlayer, p)); }

    @Test
    void wrenchLeftClickIsCancelledOnBothBlocksOnly() {
        BlockPos c = new BlockPos(100, 64, 0), g = new BlockPos(101, 64, 0), s = new BlockPos(102, 64, 0);
        place(localPlayer, stone, s);
        both(ECBlocks.COPYCAT_COLLAPSIBLE.get(), c);
        both(ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get(), g);
        // With a wrench in hand, left-clicks on either copycat are cancelled but not on stone;
        // holding stone, neither is.
        assertTrue(leftClick(c));
        assertTrue(leftClick(g));
        assertFalse(leftClick(s));
        localPlayer.setItemInHand(MAIN_HAND, new ItemStack(stone));
        assertFalse(leftClick(c));
        assertFalse(leftClick(g));
    }

    @Test
    void clientTickPressEdgeDeformsCollapsibleOnServer() {
        BlockPos p = new BlockPos(110, 64, 0);
        CopycatCollapsibleBlockEntity be = both(ECBlocks.COPYCAT_COLLAPSIBLE.get(), p);
        MC.f_91077_ = hit(p, UP, .5, 1, .5);
        tick(false);
        MC.f_91066_.f_92096_.m_7249_(true);
        // A start-phase tick does nothing even with the key down.
        MinecraftForge.EVENT_BUS.post(new ClientTickEvent(Phase.START));
        assertEquals(0, be.getPackedOffsets());
        tick(true);
        assertEquals(1, be.getFaceOffset(UP));
        // Holding the key across ticks deforms only once, on the press.
        tick(true);
        assertEquals(1, be.getFaceOffset(UP));
        click(p, EAST, 1, .5, .5);
        localPlayer.setItemInHand(MAIN_HAND, new ItemStack(stone));
        // A click without a wrench is ignored, leaving up 1 and east 1.
        click(p, EAST, 1, .5, .5);
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 1}, offs(be));
        localPlayer.setItemInHand(MAIN_HAND, wrench());
        // Sneaking, a click pulls the face back: up goes from 1 to 0.
        serverPlayer.m_20260_(true);
        click(p, UP, .5, 1, .5);
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 1}, offs(be));
    }

    @Test
    void clientTickDeformsGridQuadrantTrimOnFacingAxisOnly() {
        BlockPos p = new BlockPos(120, 64, 0);
        CopycatCollapsibleGridBlockEntity be = both(ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get(), p);
        // Placed at default yaw, the grid faces north, so its trims run along z.
        assertEquals(NORTH, serverLevel.m_8055_(p).m_61143_(CopycatCollapsibleGridBlock.FACING));
        // Two north-face clicks at (.75, .25) raise quadrant 1's north trim, index 3, to 2. The
        // south-face click at (.25, .75) raises quadrant 2's first trim, index 4. Clicks on the up
        // and east faces are off the axis and ignored.
        click(p, NORTH, .75, .25, 0);
        click(p, NORTH, .75, .25, 0);
        click(p, SOUTH, .25, .75, 1);
        click(p, UP, .75, 1, .25);
        click(p, EAST, 1, .25, .25);
        assertArrayEquals(new int[]{0, 0, 0, 2, 1, 0, 0, 0}, be.getOffsets());
        serverPlayer.m_20260_(true);
        // Sneaking lowers that trim from 2 to 1.
        click(p, NORTH, .75, .25, 0);
        assertArrayEquals(new int[]{0, 0, 0, 1, 1, 0, 0, 0}, be.getOffsets());
    }

    @Test
    void wrenchUseRotatesAndCtrlMirrorsCollapsible() {
        BlockPos p = new BlockPos(130, 64, 0);
        CopycatCollapsibleBlockEntity be = both(ECBlocks.COPYCAT_COLLAPSIBLE.get(), p);
        // North once and up twice, leaving up 2 and north 1.
        send(Action.DEFORM, p, NORTH, -1);
        send(Action.DEFORM, p, UP, -1);
        send(Action.DEFORM, p, UP, -1);
        // The server player's own use returns SUCCESS but leaves the offsets alone.
        assertEquals(SUCCESS, useWrench(serverPlayer, p, UP));
        assertArrayEquals(new byte[]{0, 2, 1, 0, 0, 0}, offs(be));
        // The client player's use turns the offsets about the vertical axis, moving north's 1 to
        // east.
        assertEquals(SUCCESS, useWrench(localPlayer, p, UP));
        assertArrayEquals(new byte[]{0, 2, 0, 0, 0, 1}, offs(be));
        Screen.controlDown = true;
        // With control, wrenching the east face swaps east and west, moving the 1 to west.
        useWrench(localPlayer, p, EAST);
        assertArrayEquals(new byte[]{0, 2, 0, 0, 1, 0}, offs(be));
    }

    @Test
    void wrenchUseCtrlMirrorsAndRotatesGrid() {
        BlockPos p = new BlockPos(140, 64, 0);
        CopycatCollapsibleGridBlockEntity be = both(ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get(), p);
        // Raises quadrant 0's south trim and quadrant 1's north trim to 1.
        send(Action.DEFORM, p, SOUTH, 0);
        send(Action.DEFORM, p, NORTH, 1);
        assertEquals(SUCCESS, useWrench(serverPlayer, p, UP));
        assertArrayEquals(new int[]{1, 0, 0, 1, 0, 0, 0, 0}, be.getOffsets());
        Screen.controlDown = true;
        // With control on the east face, (1, 0), (0, 1) become (0, 1), (1, 0).
        useWrench(localPlayer, p, EAST);
        assertArrayEquals(new int[]{0, 1, 1, 0, 0, 0, 0, 0}, be.getOffsets());
        Screen.controlDown = false;
        // A plain use on the up face then leaves quadrant 1 at (0, 1) and quadrant 3 at (1, 0).
        assertEquals(SUCCESS, useWrench(localPlayer, p, UP));
        assertArrayEquals(new int[]{0, 0, 0, 1, 0, 0, 1, 0}, be.getOffsets());
    }

    @Test
    void packetCodecAndServerRules() {
        BlockPos q = new BlockPos(150, -5, -7);
        ByteBuf raw = Unpooled.buffer(), again = Unpooled.buffer();
        CopycatWrenchPacket.encode(new CopycatWrenchPacket(q, WEST, Action.MIRROR, 2), new FriendlyByteBuf(raw));
        FriendlyByteBuf r = new FriendlyByteBuf(raw.copy());
        // Fields are read back in order: position, direction, action, quadrant, 14 bytes in all.
        assertEquals(14, r.readableBytes());
        assertEquals(q, r.m_130135_());
        assertEquals(WEST, r.m_130066_(Direction.class));
        assertEquals(Action.MIRROR, r.m_130066_(Action.class));
        assertEquals(2, r.readInt());
        // Decoding consumes the whole buffer, and re-encoding gives the same bytes.
        CopycatWrenchPacket.encode(CopycatWrenchPacket.decode(new FriendlyByteBuf(raw)), new FriendlyByteBuf(again));
        assertEquals(0, raw.readableBytes());
        assertEquals(raw.resetReaderIndex(), again);

        BlockPos p = new BlockPos(151, 64, 0);
        CopycatCollapsibleBlockEntity be = both(ECBlocks.COPYCAT_COLLAPSIBLE.get(), p);
        // Three down steps, then twenty up steps that stop at 12 because 3 + 12 = 15, then north
        // 1.
        for (int i = 0; i < 3; i++) send(Action.DEFORM, p, DOWN, -1);
        for (int i = 0; i < 20; i++) send(Action.DEFORM, p, UP, -1);
        send(Action.DEFORM, p, NORTH, -1);
        assertArrayEquals(new byte[]{3, 12, 1, 0, 0, 0}, offs(be));
        serverPlayer.m_20260_(true);
        // Sneaking, five down steps stop at 0; then ROTATE on the west face turns about x, moving
        // up's 12 to south and north's 1 to up.
        for (int i = 0; i < 5; i++) send(Action.DEFORM, p, DOWN, -1);
        send(Action.ROTATE, p, WEST, -1);
        assertArrayEquals(new byte[]{0, 1, 0, 12, 0, 0}, offs(be));
        // A packet handled with a context that has no sender is still marked handled. Neither it
        // nor a deform sent to a spot without the block changes the offsets.
        Context none = new Context(null);
        CopycatWrenchPacket.handle(new CopycatWrenchPacket(p, UP, Action.DEFORM, -1), () -> none);
        assertTrue(none.getPacketHandled());
        send(Action.DEFORM, new BlockPos(152, 64, 0), UP, -1);
        assertArrayEquals(new byte[]{0, 1, 0, 12, 0, 0}, offs(be));
    }
}
