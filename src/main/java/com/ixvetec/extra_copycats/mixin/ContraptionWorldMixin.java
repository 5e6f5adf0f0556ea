package com.ixvetec.extra_copycats.mixin;

import com.ixvetec.extra_copycats.content.copycat_collapsible.IContraptionWorld;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ContraptionWorld;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Makes Create's contraption world an IContraptionWorld, so blocks inside a moving contraption can
 * read their stored block NBT.
 */
@Mixin(ContraptionWorld.class)
public abstract class ContraptionWorldMixin implements IContraptionWorld {
    @Shadow(remap = false)
    @Final
    Contraption contraption;

    @Override
    public Contraption getContraption() {
        return contraption;
    }
}
