// Stand-in for Minecraft's Inventory: a list of stacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public void m_150079_(ItemStack stack) {
        if (stack.isEmpty()) return;
        for (ItemStack held : items) {
            if (held.m_41720_() == stack.m_41720_() && !held.m_41782_() && !stack.m_41782_()) {
                // Grows with no stack size cap, unlike Minecraft.
                held.grow(stack.getCount());
                return;
            }
        }
        items.add(stack);
    }
}
