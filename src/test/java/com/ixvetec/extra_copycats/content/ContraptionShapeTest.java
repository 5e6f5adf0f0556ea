/*
 * Checks that the collapsible block and the grid take their shapes from the NBT stored in a
 * contraption's block map, and fall back to a full cube without offset data. World is a
 * ContraptionWorld that gives back its contraption by reading the field named by the mixin's first
 * declared field, so the test follows the mixin's shadowed field.
 */
package com.ixvetec.extra_copycats.content;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.content.copycat_collapsible.IContraptionWorld;
import com.ixvetec.extra_copycats.example.ExampleHost;
import com.ixvetec.extra_copycats.mixin.ContraptionWorldMixin;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.contraptions.*;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ContraptionShapeTest {
    /**
     * Set inside the test before any World is asked for its contraption.
     */
    static Field F;

    static class World extends ContraptionWorld implements IContraptionWorld {
        World(Contraption c) { super(ExampleHost.serverLevel, c); }
        public Contraption getContraption() {
            // A reflection failure becomes an AssertionError, so it fails the test.
            try { return (Contraption) F.get(this); } catch (Exception e) { throw new AssertionError(e); }
        }
    }

    /**
     * Stores block info at (x, 64, 0) and returns that position for the shape query.
     */
    static BlockPos put(Contraption c, int x, BlockState s, CompoundTag t) {
        BlockPos p = new BlockPos(x, 64, 0);
        c.getBlocks().put(p, new StructureBlockInfo(p, s, t));
        return p;
    }

    /**
     * Takes corners in sixteenths of a block; b(0, 0, 0, 16, 16, 16) is the unit cube.
     */
    static AABB b(double x, double y, double z, double X, double Y, double Z) {
        return new AABB(x / 16, y / 16, z / 16, X / 16, Y / 16, Z / 16);
    }

    @Test
    void collapsibleAndGridShapesComeFromStoredNbt() throws Exception {
        ExampleHost.start();
        // The mixin's shadowed field is its first declared field, and its name is looked up on
        // ContraptionWorld itself.
        F = ContraptionWorld.class.getDeclaredField(ContraptionWorldMixin.class.getDeclaredFields()[0].getName());
        F.setAccessible(true);
        // Confirms the field found holds a Contraption before the cast in World relies on it.
        assertEquals(Contraption.class, F.getType());
        Contraption c = new Contraption();
        World w = new World(c);
        BlockState col = ECBlocks.COPYCAT_COLLAPSIBLE.get().m_49966_();
        // The grid is turned to face WEST, so its expected boxes are those for that facing.
        BlockState grid = ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get().m_49966_().m_61124_(BlockStateProperties.f_61372_, Direction.WEST);
        CompoundTag t = new CompoundTag(), g = new CompoundTag(), mats = new CompoundTag();
        t.m_128405_("offsets", 0x654321);
        g.m_128385_("Offsets", new int[] {1, 2, 3, 4, 5, 6, 7, 8});
        mats.m_128365_("Material0", new CompoundTag());
        g.m_128365_("Materials", mats);
        List<AABB> full = List.of(new AABB(0, 0, 0, 1, 1, 1));
        // A packed offsets int of 0x654321 is expected to give the single box from (5, 1, 3) to
        // (10, 14, 12) in sixteenths.
        assertEquals(List.of(b(5, 1, 3, 10, 14, 12)), col.getShape(w, put(c, 500, col, t)).toAabbs());
        // A null tag gives the full cube.
        assertEquals(full, col.getShape(w, put(c, 501, col, null)).toAabbs());
        // Eight grid offsets with one material are expected to give four boxes, one for each
        // quadrant.
        assertEquals(List.of(b(2, 0, 0, 15, 8, 8), b(4, 8, 0, 13, 16, 8), b(6, 0, 8, 11, 8, 16), b(8, 8, 8, 9, 16, 16)), grid.getShape(w, put(c, 502, grid, g)).toAabbs());
        // An empty tag has no Offsets, so the grid shape falls back to the full cube.
        assertEquals(full, grid.getShape(w, put(c, 503, grid, new CompoundTag())).toAabbs());
    }
}
