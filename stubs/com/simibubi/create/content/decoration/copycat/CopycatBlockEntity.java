// Stand-in for Create's CopycatBlockEntity: the material a copycat shows, saved under "Material".
package com.simibubi.create.content.decoration.copycat;

import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class CopycatBlockEntity extends SmartBlockEntity {
    /**
     * Empty is air here, while Create starts from, and clears back to, its copycat base block.
     */
    private BlockState material = Blocks.f_50016_.m_49966_();

    public CopycatBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public BlockState getMaterial() {
        return material;
    }

    public void setMaterial(BlockState material) {
        this.material = material;
        notifyUpdate();
    }

    public boolean hasCustomMaterial() {
        return !getMaterial().m_60795_();
    }

    public void transform(BlockEntity be, StructureTransform transform) {
        material = transform.apply(material);
        notifyUpdate();
    }

    @Override
    public ModelData getModelData() {
        return ModelData.builder().with(CopycatModel.MATERIAL_PROPERTY, material).build();
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        if (tag.m_128441_("Material")) material = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Material"));
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        // Create also saves the consumed item beside the material; only the material is kept here.
        tag.m_128365_("Material", NbtUtils.m_129202_(material));
    }

    @Override
    public void writeSafe(CompoundTag tag) {
        super.writeSafe(tag);
        tag.m_128365_("Material", NbtUtils.m_129202_(material));
    }
}
