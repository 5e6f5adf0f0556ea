// Stand-in for Create's TooltipModifier: adds lines to an item's tooltip; REGISTRY holds one per item.
package com.simibubi.create.foundation.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public interface TooltipModifier {
    Map<Item, TooltipModifier> REGISTRY = new HashMap<>();
    TooltipModifier EMPTY = tooltip -> {
    };

    void modify(List<String> tooltip);

    default TooltipModifier andThen(TooltipModifier after) {
        return tooltip -> {
            modify(tooltip);
            after.modify(tooltip);
        };
    }

    static TooltipModifier mapNull(@Nullable TooltipModifier modifier) {
        return modifier == null ? EMPTY : modifier;
    }
}
