/*
 * Checks that the grid's quadrant and face lookups use a ship's own coordinates only while the
 * Valkyrien Skies mod is marked loaded and the block is inside a ship.
 */
package com.ixvetec.extra_copycats.compat;

import static com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlock.getQuadrant;
import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.example.ExampleHost;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.ModList;
import org.joml.Matrix4d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class VSCompatTest {
    @Test
    void gridQuadrantAndFaceUseShipCoordinatesOnlyWithVSOnAShip() {
        ExampleHost.start();
        Level lvl = ExampleHost.clientLevel;
        BlockState grid = ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get().m_49966_();
        // The ship spans x 500 to 549, so on lies inside it and off lies just past its end.
        BlockPos on = new BlockPos(500, 64, 0), off = new BlockPos(550, 64, 0);
        // The ship's transform shifts z by 2.5 and turns a quarter turn about y.
        Matrix4d m = new Matrix4d().translation(0, 0, 2.5).rotateY(Math.PI / 2);
        VSGameUtilsKt.addShip(lvl, new BlockPos(500, 0, 0), new BlockPos(549, 99, 9), () -> m);
        BlockHitResult hOn = ExampleHost.hit(on, Direction.UP, 0.25, 0.5, 0.75), hOff = ExampleHost.hit(off, Direction.UP, 0.25, 0.5, 0.75);
        // Before the mod is marked loaded, the ship is ignored and the world-space quadrant 2 is
        // returned.
        assertEquals(2, getQuadrant(lvl, grid, hOn));
        assertEquals(Direction.NORTH, VSCompat.getShipRelativeDirection(lvl, on, Direction.NORTH));
        // Adding the id to the loaded list turns the compat path on; finally removes it so later
        // tests see it unloaded.
        ModList.get().loaded.add("valkyrienskies");
        try {
            assertEquals(1, getQuadrant(lvl, grid, hOn));
            // On the ship the quarter turn maps NORTH to WEST.
            assertEquals(Direction.WEST, VSCompat.getShipRelativeDirection(lvl, on, Direction.NORTH));
            // Off the ship the results match the world-space ones.
            assertEquals(2, getQuadrant(lvl, grid, hOff));
            assertEquals(Direction.NORTH, VSCompat.getShipRelativeDirection(lvl, off, Direction.NORTH));
        } finally {
            ModList.get().loaded.remove("valkyrienskies");
        }
    }
}
