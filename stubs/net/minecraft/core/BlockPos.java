// Stand-in for Minecraft's BlockPos: the members this project and the host call.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos relative(Direction d) {
        return new BlockPos(m_123341_() + d.getStepX(), m_123342_() + d.getStepY(), m_123343_() + d.getStepZ());
    }

    /** x and z in 26 bits each, y in 12, as Minecraft packs them. */
    public long asLong() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
