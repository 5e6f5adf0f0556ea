package com.ixvetec.extra_copycats.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Helper class for Valkyrien Skies compatibility.
 */
public class VSCompat {
    
    /**
     * Checked before each call into VSRaycastHelper. That class names Valkyrien Skies types in its
     * signatures, so it is only loaded when the mod is present.
     */
    public static boolean isVSLoaded() {
        return ModList.get().isLoaded("valkyrienskies");
    }
    
    /**
     * Transform a world position to ship-local coordinates if the block is on a Valkyrien Skies ship.
     * @param level The level/world
     * @param pos The block position
     * @param worldPos The position in world coordinates
     * @return The position in ship-local coordinates, or the original position if not on a ship
     */
    public static Vec3 getShipRelativePos(Level level, BlockPos pos, Vec3 worldPos) {
        // Without Valkyrien Skies there are no ships, so world coordinates are already
        // block-local.
        if (!isVSLoaded()) {
            return worldPos;
        }
        return VSRaycastHelper.getShipRelativePos(level, pos, worldPos);
    }
    
    /**
     * Transform a world direction to ship-local coordinates if the block is on a Valkyrien Skies ship.
     * @param level The level/world
     * @param pos The block position
     * @param worldDir The direction in world coordinates
     * @return The direction in ship-local coordinates, or the original direction if not on a ship
     */
    public static Direction getShipRelativeDirection(Level level, BlockPos pos, Direction worldDir) {
        // Same guard as getShipRelativePos: without the mod the direction is returned unchanged.
        if (!isVSLoaded()) {
            return worldDir;
        }
        return VSRaycastHelper.getShipRelativeDirection(level, pos, worldDir);
    }
}
