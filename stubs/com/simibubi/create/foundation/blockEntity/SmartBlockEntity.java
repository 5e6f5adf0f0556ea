// Stand-in for Create's SmartBlockEntity: save/load through read and write, client sync through
// the update tag.
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
    }

    /** What a copy of this block (e.g. a schematic) may carry. */
    public void writeSafe(CompoundTag tag) {
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        read(tag, false);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        write(tag, false);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        write(tag, true);
        return tag;
    }

    /** Forge: the client receives the server's update tag. */
    public void handleUpdateTag(CompoundTag tag) {
        read(tag, true);
    }

    public void notifyUpdate() {
        m_6596_();
        sendData();
    }

    public void sendData() {
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2 | 4 | 16);
    }
}
