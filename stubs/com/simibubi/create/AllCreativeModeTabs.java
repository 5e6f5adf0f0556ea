// Stand-in for Create's AllCreativeModeTabs: the palettes tab.
package com.simibubi.create;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.RegistryObject;

public class AllCreativeModeTabs {
    /**
     * Holds its tab from the start, where Create's tab object gets its value through registration.
     */
    public static final RegistryObject<CreativeModeTab> PALETTES_CREATIVE_TAB =
            new RegistryObject<>(new ResourceKey<>(new ResourceLocation("create", "palettes")), new CreativeModeTab());
}
