/*
 * Adds an English language provider to the data run that names the mod's three blocks.
 */
package com.ixvetec.extra_copycats.registry;

import com.ixvetec.extra_copycats.ExtraCopycats;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.LanguageProvider;
import net.minecraftforge.data.event.GatherDataEvent;

/**
 * The mod's generated data: the English names of its blocks.
 */
public class ECDatagen {
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        // The provider is included only when the event includes client data, and it writes the
        // en_us file for MOD_ID.
        generator.addProvider(event.includeClient(), new LanguageProvider(generator.getPackOutput(), ExtraCopycats.MOD_ID, "en_us") {
            @Override
            protected void addTranslations() {
                // get() needs the blocks to be registered already, which holds once the host has
                // run registration before the data run.
                add(ECBlocks.COPYCAT_CABINET_DOOR.get(), "Copycat Cabinet Door");
                add(ECBlocks.COPYCAT_COLLAPSIBLE.get(), "Copycat Collapsible");
                add(ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get(), "Copycat Collapsible Grid");
            }
        });
    }
}
