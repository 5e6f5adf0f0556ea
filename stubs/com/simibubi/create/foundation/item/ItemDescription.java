// Stand-in for Create's ItemDescription: adds an item's summary line in a palette.
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class ItemDescription {
    public static class Modifier implements TooltipModifier {
        private final Item item;
        private final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(List<String> tooltip) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            // Adds a raw key string, while Create's adds translated lines coloured by the palette.
            tooltip.add(palette.name() + ":item." + id.getNamespace() + "." + id.getPath() + ".tooltip.summary");
        }
    }
}
