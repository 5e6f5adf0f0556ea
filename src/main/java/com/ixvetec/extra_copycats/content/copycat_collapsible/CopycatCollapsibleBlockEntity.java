/*
 * Copycat block entity that stores an inset for each of the six faces, packed four bits per face
 * into one int, plus the yaw recorded at placement. Player clicks grow or shrink one face's inset.
 * Rotation, mirroring and contraption transforms move insets to new faces, reading from a snapshot
 * so that no value is overwritten before it is read. getModelData hands the packed int to the
 * model through OFFSETS, and the int is saved and synced with the yaw under the keys "offsets" and
 * "placedYRot".
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible;

import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.decoration.copycat.CopycatBlockEntity;
import com.simibubi.create.content.decoration.copycat.CopycatModel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

public class CopycatCollapsibleBlockEntity extends CopycatBlockEntity {

    /**
     * Model data key through which getModelData passes packedOffsets to the client model.
     */
    public static final ModelProperty<Integer> OFFSETS = new ModelProperty<>();
    private static final Direction[] DIRECTIONS = Direction.values();
    
    /**
     * Bits 4*ordinal to 4*ordinal+3 hold the inset, 0 to 15, for that Direction. Ordinals run
     * DOWN, UP, NORTH, SOUTH, WEST, EAST, so an inset of 3 on NORTH is stored as 0x300.
     */
    private int packedOffsets = 0; // 4 bits per direction, 6 directions
    private float placedYRot = 0.0f;

    public CopycatCollapsibleBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Sneaking shrinks the hit face by one, down to 0. Otherwise the face grows by one only while
     * it stays below 15 minus the opposite face's inset, so two opposite insets never add up to
     * more than 15. Example: with DOWN at 10, UP can go from 4 to 5 but not beyond, because 5 < 5
     * fails. An update is sent only when a value changed.
     */
    public void handleDeform(Player player, Direction faceHit) {
        boolean sneak = player.m_6144_();
        boolean changed = false;

        int offset = getFaceOffset(faceHit);

        if (sneak && offset > 0) {
            setFaceOffset(faceHit, offset - 1);
            changed = true;
        } else if (!sneak && offset < 15 - getFaceOffset(faceHit.m_122424_())) {
            setFaceOffset(faceHit, offset + 1);
            changed = true;
        }

        if (changed) {
            this.notifyUpdate();
            this.m_6596_();
        }
    }
    
    /**
     * The mask clears this face's four bits before the new value is ORed in. The value itself is
     * not masked, so callers keep it within 0 to 15.
     */
    private void setFaceOffset(Direction side, int offset) {
        int idx = side.ordinal() * 4;
        int mask = 0xF << idx;
        packedOffsets = (packedOffsets & ~mask) | (offset << idx);
    }

    public int getFaceOffset(Direction side) {
        return (packedOffsets >> (side.ordinal() * 4)) & 0xF;
    }
    
    public int getPackedOffsets() {
        return packedOffsets;
    }
    
    public float getPlacedYRot() {
        return placedYRot;
    }
    
    public void setPlacedYRot(float rot) {
        this.placedYRot = rot;
    }

    /**
     * Faces on the axis are never rewritten and keep their inset. Every other face's inset moves
     * to its rotated face, read from the snapshot. Example: around Y without reverse, NORTH's
     * inset goes to EAST and EAST's goes to SOUTH.
     */
    public void rotateOffsets(Direction.Axis axis, boolean reverse) {
        int[] temp = new int[DIRECTIONS.length];
        for (int i = 0; i < DIRECTIONS.length; i++) {
            temp[i] = getFaceOffset(DIRECTIONS[i]);
        }
        
        for (Direction dir : Direction.values()) {
            if (dir.m_122434_() != axis) {
                Direction newDir = rotateDirection(dir, axis, reverse);
                setFaceOffset(newDir, temp[dir.ordinal()]);
            }
        }
        
        notifyUpdate();
        this.m_6596_();
    }

    /**
     * Quarter-turn lookup for each axis, where reverse gives the opposite turn. Directions on the
     * axis are returned unchanged.
     */
    private Direction rotateDirection(Direction dir, Direction.Axis axis, boolean reverse) {
        if (dir.m_122434_() == axis) return dir;
        
        switch(axis) {
            case X:
                if (dir == Direction.UP) return reverse ? Direction.SOUTH : Direction.NORTH;
                if (dir == Direction.NORTH) return reverse ? Direction.UP : Direction.DOWN;
                if (dir == Direction.DOWN) return reverse ? Direction.NORTH : Direction.SOUTH;
                if (dir == Direction.SOUTH) return reverse ? Direction.DOWN : Direction.UP;
                break;
            case Y:
                if (dir == Direction.NORTH) return reverse ? Direction.WEST : Direction.EAST;
                if (dir == Direction.EAST) return reverse ? Direction.NORTH : Direction.SOUTH;
                if (dir == Direction.SOUTH) return reverse ? Direction.EAST : Direction.WEST;
                if (dir == Direction.WEST) return reverse ? Direction.SOUTH : Direction.NORTH;
                break;
            case Z:
                if (dir == Direction.UP) return reverse ? Direction.WEST : Direction.EAST;
                if (dir == Direction.EAST) return reverse ? Direction.UP : Direction.DOWN;
                if (dir == Direction.DOWN) return reverse ? Direction.EAST : Direction.WEST;
                if (dir == Direction.WEST) return reverse ? Direction.DOWN : Direction.UP;
                break;
        }
        return dir;
    }

    /**
     * Rotation.m_55954_ maps each face, so NONE leaves every inset in place. Unlike the other
     * remapping methods, this one calls neither notifyUpdate nor m_6596_.
     */
    public void applyRotation(Rotation rotation) {
        int[] temp = new int[DIRECTIONS.length];
        for (int i = 0; i < DIRECTIONS.length; i++) {
            temp[i] = getFaceOffset(DIRECTIONS[i]);
        }
        
        for (Direction dir : Direction.values()) {
            Direction newDir = rotation.m_55954_(dir);
            setFaceOffset(newDir, temp[dir.ordinal()]);
        }
    }

    /**
     * Faces on the mirror axis trade insets with their opposite. Example: mirroring on X moves
     * WEST's inset to EAST and EAST's to WEST. Other faces are written back unchanged.
     */
    public void mirrorOffsets(Direction.Axis axis) {
        int[] temp = new int[DIRECTIONS.length];
        for (int i = 0; i < DIRECTIONS.length; i++) {
            temp[i] = getFaceOffset(DIRECTIONS[i]);
        }
        
        for (Direction dir : Direction.values()) {
            if (dir.m_122434_() != axis) {
                setFaceOffset(dir, temp[dir.ordinal()]);
            } else {
                setFaceOffset(dir.m_122424_(), temp[dir.ordinal()]);
            }
        }
        
        notifyUpdate();
        this.m_6596_();
    }

    @Override
    public void transform(BlockEntity be, StructureTransform transform) {
        super.transform(be, transform);
        
        int[] temp = new int[DIRECTIONS.length];
        for (int i = 0; i < DIRECTIONS.length; i++) {
            temp[i] = getFaceOffset(DIRECTIONS[i]);
        }
        
        // Each face's inset moves to where the structure transform sends that face, mirroring
        // first and then rotating, with values read from the snapshot.
        for (Direction dir : Direction.values()) {
            Direction newDir = transform.mirrorFacing(dir);
            newDir = transform.rotateFacing(newDir);
            setFaceOffset(newDir, temp[dir.ordinal()]);
        }
        
        notifyUpdate();
        this.m_6596_();
    }

    @Override
    public ModelData getModelData() {
        return ModelData.builder()
            .with(CopycatModel.MATERIAL_PROPERTY, getMaterial())
            .with(OFFSETS, packedOffsets)
            .build();
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        
        // placedYRot keeps its current value when the tag lacks the key.
        if (tag.m_128441_("placedYRot")) {
            this.placedYRot = tag.m_128457_("placedYRot");
        }
        
        // Offsets are read every time, so a tag without the key gives 0 and clears every inset.
        int packed = tag.m_128451_("offsets");
        // The model is refreshed only when offsets actually changed in a client packet and the
        // block entity has a level. requestModelDataUpdate runs before sendBlockUpdated so the
        // rebuilt model sees the new offsets.
        if (packed != this.packedOffsets) {
            this.packedOffsets = packed;
            if (clientPacket && m_58898_()) {
                requestModelDataUpdate();
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
    }

    /**
     * writeSafe and write store the same two keys that read expects.
     */
    @Override
    public void writeSafe(CompoundTag tag) {
        super.writeSafe(tag);
        tag.m_128405_("offsets", packedOffsets);
        tag.m_128350_("placedYRot", placedYRot);
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128405_("offsets", packedOffsets);
        tag.m_128350_("placedYRot", placedYRot);
    }

    /**
     * Inverse of the packing, indexed by Direction ordinal. Example: packed 0x300 gives 3 at index
     * 2 (NORTH) and 0 everywhere else.
     */
    public static byte[] unpackOffsets(int packed) {
        byte[] offsets = new byte[DIRECTIONS.length];
        for (int i = 0; i < DIRECTIONS.length; i++) {
            offsets[i] = (byte) ((packed >> (i * 4)) & 0xF);
        }
        return offsets;
    }
}
