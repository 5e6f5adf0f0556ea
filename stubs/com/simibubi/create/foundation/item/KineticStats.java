// Stand-in for Create's KineticStats: stress lines for kinetic blocks; no block here is kinetic.
package com.simibubi.create.foundation.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public class KineticStats implements TooltipModifier {
    @Nullable
    public static KineticStats create(Item item) {
        return null;
    }

    @Override
    public void modify(List<String> tooltip) {
    }
}
