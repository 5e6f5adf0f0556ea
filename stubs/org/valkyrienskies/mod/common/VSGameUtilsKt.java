// Stand-in for Valkyrien Skies' VSGameUtilsKt: the ship, if any, that the host placed over a
// position.
package org.valkyrienskies.mod.common;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.valkyrienskies.core.api.ships.Ship;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class VSGameUtilsKt {
    private record Placed(Level level, AABB region, Ship ship) {
    }

    private static final List<Placed> SHIPS = new ArrayList<>();

    /** Host side: a ship now manages the blocks from min to max in this level. */
    public static void addShip(Level level, BlockPos min, BlockPos max, Ship ship) {
        SHIPS.add(new Placed(level, new AABB(min.m_123341_(), min.m_123342_(), min.m_123343_(), max.m_123341_(), max.m_123342_(), max.m_123343_()), ship));
    }

    @Nullable
    public static Ship getShipObjectManagingPos(Level level, BlockPos pos) {
        for (Placed p : SHIPS) {
            AABB r = p.region();
            if (p.level() == level && pos.m_123341_() >= r.minX() && pos.m_123341_() <= r.maxX() && pos.m_123342_() >= r.minY()
                    && pos.m_123342_() <= r.maxY() && pos.m_123343_() >= r.minZ() && pos.m_123343_() <= r.maxZ()) return p.ship();
        }
        return null;
    }
}
