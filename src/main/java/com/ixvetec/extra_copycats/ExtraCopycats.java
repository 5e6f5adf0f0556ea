/*
 * Entry point of the mod. It builds one shared registrate for the mod id and, in the constructor,
 * wires that registrate, the block registrations, common setup and data generation onto the mod
 * event bus. Common setup then schedules network registration. Static helpers give the rest of the
 * mod the registrate, a lang builder and resource locations in this namespace.
 */
package com.ixvetec.extra_copycats;

import com.ixvetec.extra_copycats.network.NetworkHandler;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.ixvetec.extra_copycats.registry.ECDatagen;
import com.mojang.logging.LogUtils;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.KineticStats;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.createmod.catnip.lang.Lang;
import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ExtraCopycats.MOD_ID)
public class ExtraCopycats {

    public static final String MOD_ID = "extra_copycats";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Every registration made through registrate() uses this instance. Items default to Create's
     * palettes creative tab, and each item's tooltip gets Create's standard item description
     * followed by kinetic stats. mapNull turns a null result from KineticStats.create into a
     * modifier that does nothing.
     */
    private static final CreateRegistrate REGISTRATE = CreateRegistrate
            .create(MOD_ID)
            .defaultCreativeTab(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.getKey())
            .setTooltipModifierFactory(item -> new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE)
                .andThen(TooltipModifier.mapNull(KineticStats.create(item)))
            );

    public ExtraCopycats() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        REGISTRATE.registerEventListeners(modEventBus);
        ECBlocks.register();

        modEventBus.addListener(this::setup);
        // LOWEST priority places gatherData after other listeners of the data-gathering event on
        // this bus.
        modEventBus.addListener(EventPriority.LOWEST, ECDatagen::gatherData);
    }

    private void setup(final FMLCommonSetupEvent event) {
        // enqueueWork runs NetworkHandler.register on the main thread once the parallel common
        // setup work of all mods is done, instead of on a setup worker thread.
        event.enqueueWork(NetworkHandler::register);
    }

    public static LangBuilder lang() {
        return Lang.builder(MOD_ID);
    }

    /**
     * Example: asResource("foo") gives extra_copycats:foo.
     */
    public static ResourceLocation asResource(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    public static CreateRegistrate registrate() {
        return REGISTRATE;
    }

}
