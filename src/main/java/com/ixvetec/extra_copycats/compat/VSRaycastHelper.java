package com.ixvetec.extra_copycats.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

/**
 * Helper methods for Valkyrien Skies ship coordinate transformations.
 * These methods are ONLY called when Valkyrien Skies is confirmed to be loaded.
 */
public class VSRaycastHelper {
    
    /**
     * Transform world position to ship-local coordinates
     */
    public static Vec3 getShipRelativePos(Level level, BlockPos pos, Vec3 worldPos) {
        // A null result means pos is not managed by any ship, and the input is returned as is.
        Ship ship = VSGameUtilsKt.getShipObjectManagingPos(level, pos);
        
        if (ship != null) {
            // Transform from world coordinates to ship-local coordinates
            Vector3d shipPos = new Vector3d(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_);
            // transformPosition applies the full world-to-ship transform, translation included,
            // and overwrites shipPos.
            ship.getWorldToShip().transformPosition(shipPos);
            return new Vec3(shipPos.x, shipPos.y, shipPos.z);
        }
        
        return worldPos;
    }
    
    /**
     * Transform world direction to ship-local coordinates
     */
    public static Direction getShipRelativeDirection(Level level, BlockPos pos, Direction worldDir) {
        // Same ship lookup as getShipRelativePos; a null ship leaves the direction untouched.
        Ship ship = VSGameUtilsKt.getShipObjectManagingPos(level, pos);
        
        if (ship != null) {
            // Transform from world coordinates to ship-local coordinates
            Vector3d shipDir = new Vector3d(worldDir.m_253071_().x(), worldDir.m_253071_().y(), worldDir.m_253071_().z());
            // transformDirection applies only the rotational part, so a direction stays a
            // direction however far the ship has moved.
            ship.getWorldToShip().transformDirection(shipDir);
            // The transformed vector is turned back into the nearest Direction.
            return Direction.m_122366_(shipDir.x, shipDir.y, shipDir.z);
        }
        
        return worldDir;
    }
}
