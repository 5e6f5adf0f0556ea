// Stand-in for Valkyrien Skies' Ship: its world-to-ship transform.
package org.valkyrienskies.core.api.ships;

import org.joml.Matrix4dc;

public interface Ship {
    Matrix4dc getWorldToShip();
}
