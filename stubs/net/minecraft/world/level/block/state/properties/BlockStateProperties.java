// Stand-in for Minecraft's BlockStateProperties: the properties this project uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final DirectionProperty f_61372_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final EnumProperty<DoorHingeSide> f_61394_ = EnumProperty.create("hinge", DoorHingeSide.class);
    public static final BooleanProperty f_61446_ = BooleanProperty.create("open");
    public static final BooleanProperty f_61448_ = BooleanProperty.create("powered");
}
