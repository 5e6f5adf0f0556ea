/*
 * Keeps a copycat grid block's four quadrant materials and two depth offsets per quadrant, and
 * hands copies of both to the model through ModelData. A quadrant index holds u in bit 0 and v in
 * bit 1, where the u and v axes come from the facing axis: X gives Y and Z, Z gives X and Y, and
 * any other axis gives X and Z. While activeQuadrant is set, the inherited single-material getter
 * and setter and applyRotation and applyMirror act on that one quadrant; at -1 they act on the
 * whole block. handleDeform edits offsets, rotation, mirroring and contraption transforms remap
 * quadrants and swap offset pairs, and the NBT methods save and restore everything.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible_grid;

import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.decoration.copycat.CopycatBlockEntity;
import com.simibubi.create.content.decoration.copycat.CopycatModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

public class CopycatCollapsibleGridBlockEntity extends CopycatBlockEntity {

    /**
     * Key under which getModelData publishes a copy of the eight offsets; MATERIALS below does the
     * same for the four quadrant materials.
     */
    public static final ModelProperty<int[]> OFFSETS = new ModelProperty<>();
    public static final ModelProperty<BlockState[]> MATERIALS = new ModelProperty<>();

    /**
     * One slot per quadrant, indexed u | (v << 1); null means the quadrant has no material of its
     * own.
     */
    private BlockState[] materials = new BlockState[4];
    /**
     * Offsets for quadrant q sit at 2q and 2q+1; handleDeform never lowers one below 0 and only
     * raises one while its pair still sums to at most 15.
     */
    private int[] offsets = new int[8];
    private float placedYRot = 0;
    /**
     * -1 routes material and rotation calls to the whole block; other values are used as a
     * quadrant index.
     */
    private int activeQuadrant = -1;

    public void setActiveQuadrant(int q) {
        this.activeQuadrant = q;
    }

    @Override
    public BlockState getMaterial() {
        // Falls back to the block-wide material when no quadrant is active, the index is out of
        // range, or that quadrant is null.
        if (activeQuadrant >= 0 && activeQuadrant < materials.length) {
            BlockState mat = materials[activeQuadrant];
            if (mat != null) return mat;
        }
        return super.getMaterial();
    }

    @Override
    public void setMaterial(BlockState material) {
        // Any value other than -1 is used directly as an index here, so callers must keep
        // activeQuadrant within 0 to 3 while setting a material.
        if (activeQuadrant != -1) {
            setMaterial(activeQuadrant, material);
        } else {
            super.setMaterial(material);
        }
    }

    public CopycatCollapsibleGridBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Returns false and skips the update when the same reference is already stored. Otherwise it
     * keeps the block-wide material in step: when every slot is null it becomes the state of
     * Blocks.f_50016_, and else only a non-null material replaces a null or m_60795_ base.
     * Example: all slots null, quadrant 2 set to a stone state gives a stone base; setting
     * quadrant 0 to an oak state later leaves the base as stone.
     */
    public boolean setMaterial(int quadrant, BlockState material) {
        if (materials[quadrant] == material) return false;
        materials[quadrant] = material;

        boolean allNull = true;
        for (BlockState ms : materials) {
            if (ms != null) {
                allNull = false;
                break;
            }
        }

        if (allNull) {
            super.setMaterial(Blocks.f_50016_.m_49966_());
        } else {
            // The block-wide material is read past activeQuadrant, whose quadrant was just set.
            BlockState currentBase = super.getMaterial();
            if (material != null && (currentBase == null || currentBase.m_60795_())) {
                super.setMaterial(material);
            }
        }

        notifyUpdate();
        m_6596_();
        return true;
    }

    /**
     * Sets the quadrant so applyRotation takes its single-quadrant branch, which cycles that
     * material's state rather than turning the grid, then resets to -1 so later calls act on the
     * whole block again.
     */
    public void cycleMaterialRotation(int quadrant) {
        setActiveQuadrant(quadrant);
        applyRotation(Rotation.CLOCKWISE_90);
        setActiveQuadrant(-1);
    }

    /**
     * The fallback goes through getMaterial(), so while activeQuadrant is set an empty quadrant
     * shows the active quadrant's material instead of the block-wide one.
     */
    public BlockState getMaterial(int quadrant) {
        BlockState mat = materials[quadrant];
        // A quadrant that is null or air shows the block-wide material.
        return mat == null || mat.m_60795_() ? getMaterial() : mat;
    }

    /**
     * Returns the live array; writes by callers change this block entity's state without any
     * update.
     */
    public BlockState[] getMaterials() {
        return materials;
    }

    /**
     * Only Y-axis turns are applied; other axes are ignored. The call honours activeQuadrant like
     * applyRotation does.
     */
    public void rotateOffsets(Direction.Axis axis, boolean reverse) {
        if (axis == Direction.Axis.Y) {
            applyRotation(reverse ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90);
        }
    }

    /**
     * X maps to FRONT_BACK and Z to LEFT_RIGHT; a Y axis does nothing.
     */
    public void mirrorOffsets(Direction.Axis axis) {
        if (axis == Direction.Axis.X) {
            applyMirror(Mirror.FRONT_BACK);
        } else if (axis == Direction.Axis.Z) {
            applyMirror(Mirror.LEFT_RIGHT);
        }
    }

    /**
     * True when every slot is null or m_60795_ holds for it; the block-wide material is not
     * consulted.
     */
    public boolean isReallyEmpty() {
        for (BlockState mat : materials) {
            if (mat != null && !mat.m_60795_()) return false;
        }
        return true;
    }

    /**
     * Live array, as with getMaterials.
     */
    public int[] getOffsets() {
        return offsets;
    }

    public float getPlacedYRot() {
        return placedYRot;
    }

    public void setPlacedYRot(float rot) {
        this.placedYRot = rot;
    }

    /**
     * Hits on faces not along the facing axis are ignored.
     */
    public void handleDeform(Player player, Direction faceHit, int quadrant) {
        Direction facing = m_58900_().m_61143_(BlockStateProperties.f_61372_);

        if (faceHit.m_122434_() != facing.m_122434_()) {
            return;
        }

        boolean sneak = player.m_6144_();
        boolean isNegative = facing.m_122421_() == Direction.AxisDirection.NEGATIVE;
        boolean faceIsNegative = faceHit.m_122421_() == Direction.AxisDirection.NEGATIVE;

        int offsetIdx;
        int otherIdx;

        // Slot 2q+1 belongs to the face pointing the same way as facing and slot 2q to the
        // opposite one. Example: facing UP and hit UP gives 2q+1; facing DOWN and hit UP gives 2q.
        if (faceIsNegative) {
            offsetIdx = (quadrant * 2) + (isNegative ? 1 : 0);
            otherIdx = (quadrant * 2) + (isNegative ? 0 : 1);
        } else {
            offsetIdx = (quadrant * 2) + (isNegative ? 0 : 1);
            otherIdx = (quadrant * 2) + (isNegative ? 1 : 0);
        }

        int current = offsets[offsetIdx];
        int other = offsets[otherIdx];
        boolean changed = false;

        // Sneaking lowers the value to no less than 0; otherwise it grows only while current +
        // other stays at most 15. Example: other 10, current 5 does not grow, since 5 < 5 fails.
        if (sneak && current > 0) {
            offsets[offsetIdx]--;
            changed = true;
        } else if (!sneak && current < (15 - other)) {
            offsets[offsetIdx]++;
            changed = true;
        }

        if (changed) {
            notifyUpdate();
            m_6596_();
        }
    }

    /**
     * The arrays are cloned so later edits here do not alter data already handed to the model; the
     * material entry follows activeQuadrant through getMaterial().
     */
    @Override
    public ModelData getModelData() {
        return ModelData.builder()
                .with(CopycatModel.MATERIAL_PROPERTY, getMaterial())
                .with(MATERIALS, materials.clone())
                .with(OFFSETS, offsets.clone())
                .build();
    }

    /**
     * With a quadrant active, only that material is changed, via cycleMaterialState, which ignores
     * the rotation unless the state has no direction or axis property; offsets and empty quadrants
     * stay as they are.
     */
    public void applyRotation(Rotation rotation) {
        if (rotation == Rotation.NONE)
            return;

        if (activeQuadrant != -1) {
            BlockState mat = materials[activeQuadrant];
            if (mat != null && !mat.m_60795_()) {
                materials[activeQuadrant] = cycleMaterialState(mat, rotation);
                notifyUpdate();
            }
            return;
        }

        // The results are built in fresh arrays so that no quadrant is overwritten before it has
        // moved. Each offset pair keeps its order, and copying back into the same arrays keeps
        // references from getMaterials and getOffsets valid.
        BlockState[] newMaterials = new BlockState[4];
        int[] newOffsets = new int[8];

        for (int i = 0; i < 4; i++) {
            int newIdx = rotateIndex(i, rotation);
            newMaterials[newIdx] = materials[i] != null ? materials[i].m_60717_(rotation) : null;
            newOffsets[newIdx * 2] = offsets[i * 2];
            newOffsets[newIdx * 2 + 1] = offsets[i * 2 + 1];
        }

        System.arraycopy(newMaterials, 0, materials, 0, 4);
        System.arraycopy(newOffsets, 0, offsets, 0, 8);
        notifyUpdate();
    }

    public void applyMirror(Mirror mirror) {
        if (mirror == Mirror.NONE) return;

        if (activeQuadrant != -1) {
            BlockState mat = materials[activeQuadrant];
            if (mat != null && !mat.m_60795_()) {
                materials[activeQuadrant] = mat.m_60715_(mirror);
                notifyUpdate();
            }
            return;
        }

        BlockState[] nextMaterials = new BlockState[4];
        int[] nextOffsets = new int[8];

        // A state without the facing property is treated as facing UP, which gives X and Z as the
        // u and v axes.
        Direction facing = m_58900_().m_61138_(BlockStateProperties.f_61372_) ? 
                m_58900_().m_61143_(BlockStateProperties.f_61372_) : Direction.UP;
        Direction.Axis axis = facing.m_122434_();

        Direction.Axis uAx = Direction.Axis.X;
        Direction.Axis vAx = Direction.Axis.Z;
        if (axis == Direction.Axis.X) {
            uAx = Direction.Axis.Y;
            vAx = Direction.Axis.Z;
        } else if (axis == Direction.Axis.Z) {
            uAx = Direction.Axis.X;
            vAx = Direction.Axis.Y;
        }

        // FRONT_BACK flips along EAST's axis and LEFT_RIGHT along NORTH's, as it does for the
        // materials; any other value matches no axis and only the materials are mirrored.
        Direction mirrorFacing = mirror == Mirror.FRONT_BACK ? Direction.EAST : (mirror == Mirror.LEFT_RIGHT ? Direction.NORTH : null);
        Direction.Axis mirrorAxis = mirrorFacing != null ? mirrorFacing.m_122434_() : null;

        for (int i = 0; i < 4; i++) {
            int u = i & 1;
            int v = (i & 2) >> 1;

            int nU = u;
            int nV = v;

            // A mirror axis lying in the grid plane flips that bit. Example: if mirrorAxis equals
            // uAx, quadrant 1 moves to 0 and quadrant 3 to 2.
            if (mirrorAxis == uAx) nU = 1 - u;
            if (mirrorAxis == vAx) nV = 1 - v;

            int nIdx = nU | (nV << 1);

            if (materials[i] != null) {
                nextMaterials[nIdx] = materials[i].m_60715_(mirror);
            }

            // A mirror across the facing axis turns the block front to back, so each pair's two
            // offsets trade places.
            if (mirrorAxis == axis) {
                nextOffsets[nIdx * 2] = offsets[i * 2 + 1];
                nextOffsets[nIdx * 2 + 1] = offsets[i * 2];
            } else {
                nextOffsets[nIdx * 2] = offsets[i * 2];
                nextOffsets[nIdx * 2 + 1] = offsets[i * 2 + 1];
            }
        }

        System.arraycopy(nextMaterials, 0, materials, 0, 4);
        System.arraycopy(nextOffsets, 0, offsets, 0, 8);
        notifyUpdate();
    }

    @Override
    public void transform(BlockEntity be, StructureTransform transform) {
        super.transform(be, transform);
        // Quadrants are remapped after the base class has handled the transform.
        performTransform(transform);
    }

    private void performTransform(StructureTransform transform) {
        BlockState[] nextMaterials = new BlockState[4];
        int[] nextOffsets = new int[8];

        BlockState currentState = m_58900_();

        // Without a FACING property the quadrant layout stays; only the materials themselves are transformed
        if (!currentState.m_61138_(BlockStateProperties.f_61372_)) {
            for (int i = 0; i < 4; i++) {
                if (materials[i] != null) {
                    nextMaterials[i] = transform.apply(materials[i]);
                }
                nextOffsets[i * 2] = offsets[i * 2];
                nextOffsets[i * 2 + 1] = offsets[i * 2 + 1];
            }
            System.arraycopy(nextMaterials, 0, materials, 0, 4);
            System.arraycopy(nextOffsets, 0, offsets, 0, 8);
            notifyUpdate();
            m_6596_();
            return;
        }

        // The old plane axes come from the current state; the new ones come from the state after
        // the transform, defaulting to UP when that state lacks the property.
        Direction.Axis axis = currentState.m_61143_(BlockStateProperties.f_61372_).m_122434_();

        Direction.Axis uAx = Direction.Axis.X;
        Direction.Axis vAx = Direction.Axis.Z;
        if (axis == Direction.Axis.X) {
            uAx = Direction.Axis.Y;
            vAx = Direction.Axis.Z;
        } else if (axis == Direction.Axis.Z) {
            uAx = Direction.Axis.X;
            vAx = Direction.Axis.Y;
        }

        BlockState newState = transform.apply(currentState);
        Direction nFacing = newState.m_61138_(BlockStateProperties.f_61372_) ? 
                newState.m_61143_(BlockStateProperties.f_61372_) : Direction.UP;
        Direction.Axis nAx = nFacing.m_122434_();

        Direction.Axis nUAx = Direction.Axis.X;
        Direction.Axis nVAx = Direction.Axis.Z;
        if (nAx == Direction.Axis.X) {
            nUAx = Direction.Axis.Y;
            nVAx = Direction.Axis.Z;
        } else if (nAx == Direction.Axis.Z) {
            nUAx = Direction.Axis.X;
            nVAx = Direction.Axis.Y;
        }

        // If the positive direction of the old facing axis ends up negative, the faces swap sides,
        // so each offset pair is swapped below.
        Direction positiveD = Direction.m_122387_(axis, Direction.AxisDirection.POSITIVE);
        Direction transformedD = transform.rotateFacing(transform.mirrorFacing(positiveD));
        boolean flipped = transformedD.m_122421_() == Direction.AxisDirection.NEGATIVE;

        boolean[] assigned = new boolean[4];
        for (int i = 0; i < 4; i++) {
            int u = i & 1;
            int v = (i & 2) >> 1;

            Direction dU = Direction.m_122387_(uAx, u == 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
            Direction dV = Direction.m_122387_(vAx, v == 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);

            // Each quadrant's two in-plane directions are mirrored and then rotated, and the new u
            // or v bit is read from whichever new plane axis each one lands on.
            Direction nDU = transform.rotateFacing(transform.mirrorFacing(dU));
            Direction nDV = transform.rotateFacing(transform.mirrorFacing(dV));

            int nU = -1;
            int nV = -1;

            if (nDU.m_122434_() == nUAx) {
                nU = nDU.m_122421_() == Direction.AxisDirection.POSITIVE ? 1 : 0;
            } else if (nDU.m_122434_() == nVAx) {
                nV = nDU.m_122421_() == Direction.AxisDirection.POSITIVE ? 1 : 0;
            }

            if (nDV.m_122434_() == nUAx) {
                nU = nDV.m_122421_() == Direction.AxisDirection.POSITIVE ? 1 : 0;
            } else if (nDV.m_122434_() == nVAx) {
                nV = nDV.m_122421_() == Direction.AxisDirection.POSITIVE ? 1 : 0;
            }

            int nIdx;
            if (nU != -1 && nV != -1) {
                nIdx = (nU & 1) | ((nV & 1) << 1);
            } else {
                // One of the moved directions left the new plane, so the quadrant is turned by the
                // quarter turns the u axis undergoes: same direction 0, opposite 2, its clockwise
                // neighbour about the new axis 1, anything else 3.
                Direction reference = Direction.m_122387_(uAx, Direction.AxisDirection.POSITIVE);
                Direction rotated = transform.rotateFacing(reference);

                int steps = 0;
                if (rotated == reference) steps = 0;
                else if (rotated == reference.m_122424_()) steps = 2;
                else if (rotated == reference.m_175362_(nAx)) steps = 1;
                else steps = 3;

                nIdx = rotateIndex(i, steps);
            }

            // Masked so the index always falls in 0 to 3.
            nIdx &= 3;

            // The first quadrant to claim a new index wins. A later quadrant mapping to the same
            // index is dropped along with its material and offsets, and any index nobody claims
            // stays null with offsets of 0.
            if (!assigned[nIdx]) {
                assigned[nIdx] = true;
                if (materials[i] != null) {
                    nextMaterials[nIdx] = transform.apply(materials[i]);
                }

                if (flipped) {
                    nextOffsets[nIdx * 2] = offsets[i * 2 + 1];
                    nextOffsets[nIdx * 2 + 1] = offsets[i * 2];
                } else {
                    nextOffsets[nIdx * 2] = offsets[i * 2];
                    nextOffsets[nIdx * 2 + 1] = offsets[i * 2 + 1];
                }
            }
        }

        System.arraycopy(nextMaterials, 0, materials, 0, 4);
        System.arraycopy(nextOffsets, 0, offsets, 0, 8);
        notifyUpdate();
        m_6596_();
    }

    /**
     * Only the first direction property, or failing that the first enum property whose m_61709_ is
     * Direction.Axis.class, advances to its next allowed value with wraparound. Example: values
     * [a, b, c] with c current gives (2 + 1) % 3 = 0, so a. States with neither property fall back
     * to m_60717_.
     */
    private BlockState cycleMaterialState(BlockState state, Rotation rotation) {
        for (Property<?> prop : state.m_61147_()) {
            if (prop instanceof DirectionProperty dp) {
                Direction current = state.m_61143_(dp);
                List<Direction> values = new ArrayList<>(dp.m_6908_());
                int nextIdx = (values.indexOf(current) + 1) % values.size();
                return state.m_61124_(dp, values.get(nextIdx));
            }
            if (prop instanceof EnumProperty<?> ep && ep.m_61709_() == Direction.Axis.class) {
                @SuppressWarnings("unchecked")
                EnumProperty<Direction.Axis> axisProp = (EnumProperty<Direction.Axis>) ep;
                Direction.Axis current = state.m_61143_(axisProp);
                List<Direction.Axis> values = new ArrayList<>(axisProp.m_6908_());
                int nextIdx = (values.indexOf(current) + 1) % values.size();
                return state.m_61124_(axisProp, values.get(nextIdx));
            }
        }
        return state.m_60717_(rotation);
    }

    private int rotateIndex(int idx, Rotation rotation) {
        // CLOCKWISE_90 gives one quarter step, CLOCKWISE_180 two, COUNTERCLOCKWISE_90 three, and
        // NONE zero, which returns the index unchanged.
        int steps = 0;
        if (rotation == Rotation.CLOCKWISE_90) steps = 1;
        else if (rotation == Rotation.CLOCKWISE_180) steps = 2;
        else if (rotation == Rotation.COUNTERCLOCKWISE_90) steps = 3;

        return rotateIndex(idx, steps);
    }

    // Quadrant index holds u in bit 0 and v in bit 1; each step is a quarter turn
    private int rotateIndex(int idx, int steps) {
        int u = idx & 1;
        int v = (idx & 2) >> 1;

        for (int i = 0; i < steps; i++) {
            // Each step maps (u, v) to (1 - v, u), so indices cycle 0 to 1 to 3 to 2 and back to
            // 0; four steps return to the start.
            int nextU = 1 - v;
            int nextV = u;
            u = nextU;
            v = nextV;
        }

        return u | (v << 1);
    }

    @Override
    protected void read(CompoundTag nbt, boolean clientPacket) {
        super.read(nbt, clientPacket);

        // Without a Materials tag the current array is kept; with one, every slot is either read
        // or cleared, so a missing key becomes null.
        if (nbt.m_128441_("Materials")) {
            CompoundTag materialsTag = nbt.m_128469_("Materials");
            HolderLookup.RegistryLookup<Block> lookup = BuiltInRegistries.f_256975_.m_255303_();
            for (int i = 0; i < 4; i++) {
                if (materialsTag.m_128441_("Material" + i)) {
                    materials[i] = NbtUtils.m_247651_(lookup, materialsTag.m_128469_("Material" + i));
                } else {
                    materials[i] = null;
                }
            }
        }

        if (nbt.m_128441_("Offsets")) {
            // The offsets field now refers to the array read from the tag, so any earlier
            // reference from getOffsets no longer tracks it; a length other than 8 is replaced by
            // zeros.
            offsets = nbt.m_128465_("Offsets");
            if (offsets.length != 8) {
                offsets = new int[8];
            }
        }

        if (nbt.m_128441_("placedYRot")) {
            placedYRot = nbt.m_128457_("placedYRot");
        }

        // On client packets the model data is refreshed and the unchanged state is passed to
        // f_58857_.m_7260_ with flag 3, so the new materials and offsets reach the model.
        if (clientPacket && m_58898_()) {
            requestModelDataUpdate();
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public void writeSafe(CompoundTag nbt) {
        super.writeSafe(nbt);
        writeMaterials(nbt);
        // Writes the same keys that read expects, as write does below.
        nbt.m_128385_("Offsets", offsets);
        nbt.m_128350_("placedYRot", placedYRot);
    }

    @Override
    protected void write(CompoundTag nbt, boolean clientPacket) {
        super.write(nbt, clientPacket);
        writeMaterials(nbt);
        nbt.m_128385_("Offsets", offsets);
        nbt.m_128350_("placedYRot", placedYRot);
    }

    /**
     * Null slots are left out, which read turns back into null. The Materials tag is written even
     * when empty, so read then clears all four slots.
     */
    private void writeMaterials(CompoundTag nbt) {
        CompoundTag materialsTag = new CompoundTag();
        for (int i = 0; i < 4; i++) {
            if (materials[i] != null) {
                materialsTag.m_128365_("Material" + i, NbtUtils.m_129202_(materials[i]));
            }
        }
        nbt.m_128365_("Materials", materialsTag);
    }
}
