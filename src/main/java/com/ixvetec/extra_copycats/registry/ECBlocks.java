/*
 * Declares the three copycat blocks and their block entity types on the shared registrate. Each
 * block entry adds a block item and swaps in its own copycat model through onRegister. Only the
 * grid also gets a colour handler. Java runs these static initializers in text order, so each
 * block entity entry can name its block entry above it as its only valid block.
 */
package com.ixvetec.extra_copycats.registry;

import com.ixvetec.extra_copycats.ExtraCopycats;
import com.ixvetec.extra_copycats.content.copycat_cabinet_door.CopycatCabinetDoorBlock;
import com.ixvetec.extra_copycats.content.copycat_cabinet_door.CopycatCabinetDoorBlockEntity;
import com.ixvetec.extra_copycats.content.copycat_cabinet_door.CopycatCabinetDoorModel;
import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleBlock;
import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleBlockEntity;
import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleModelCore;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlock;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlockEntity;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridModel;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The mod's blocks, each with its block item and block entity type. The entries are queued on the
 * registrate when this class loads and built on the registration event.
 */
public class ECBlocks {
    /**
     * This must stay the first static field, since every initializer below reads it; moved lower,
     * it would still be null when they run.
     */
    private static final CreateRegistrate REGISTRATE = ExtraCopycats.registrate();

    /**
     * All three blocks share the same properties function and get a default block item from
     * item().build().
     */
    public static final BlockEntry<CopycatCabinetDoorBlock> COPYCAT_CABINET_DOOR = REGISTRATE
            .block("copycat_cabinet_door", CopycatCabinetDoorBlock::new)
            .properties(BlockBehaviour.Properties::m_60955_)
            .onRegister(CreateRegistrate.blockModel(() -> CopycatCabinetDoorModel::new))
            .item()
            .build()
            .register();

    public static final BlockEntry<CopycatCollapsibleBlock> COPYCAT_COLLAPSIBLE = REGISTRATE
            .block("copycat_collapsible", CopycatCollapsibleBlock::new)
            .properties(BlockBehaviour.Properties::m_60955_)
            .onRegister(CreateRegistrate.blockModel(() -> CopycatCollapsibleModelCore::new))
            .item()
            .build()
            .register();

    /**
     * Only the grid registers a block colour, the one the test checks through the stone material's
     * colour.
     */
    public static final BlockEntry<CopycatCollapsibleGridBlock> COPYCAT_COLLAPSIBLE_GRID = REGISTRATE
            .block("copycat_collapsible_grid", CopycatCollapsibleGridBlock::new)
            .properties(BlockBehaviour.Properties::m_60955_)
            .onRegister(CreateRegistrate.blockModel(() -> CopycatCollapsibleGridModel::new))
            .color(() -> CopycatCollapsibleGridBlock.GridBlockColor::new)
            .item()
            .build()
            .register();

    /**
     * The block entity entries come after the block entries because validBlocks reads those fields
     * during class initialization.
     */
    public static final BlockEntityEntry<CopycatCabinetDoorBlockEntity> COPYCAT_CABINET_DOOR_BE = REGISTRATE
            .blockEntity("copycat_cabinet_door", CopycatCabinetDoorBlockEntity::new)
            .validBlocks(COPYCAT_CABINET_DOOR)
            .register();

    public static final BlockEntityEntry<CopycatCollapsibleBlockEntity> COPYCAT_COLLAPSIBLE_BE = REGISTRATE
            .blockEntity("copycat_collapsible", CopycatCollapsibleBlockEntity::new)
            .validBlocks(COPYCAT_COLLAPSIBLE)
            .register();

    public static final BlockEntityEntry<CopycatCollapsibleGridBlockEntity> COPYCAT_COLLAPSIBLE_GRID_BE = REGISTRATE
            .blockEntity("copycat_collapsible_grid", CopycatCollapsibleGridBlockEntity::new)
            .validBlocks(COPYCAT_COLLAPSIBLE_GRID)
            .register();

    /**
     * Called from the mod constructor; loading this class queues the entries above.
     */
    public static void register() {
    }
}
