/*
 * Loads the mod once through the host and checks what loading produced: the registry ids, items,
 * creative tab entries, tooltips, block entity types and model replacements of all three blocks.
 * It also checks the network channel's single registration, the grid's colour forwarding, and the
 * mod-id helpers.
 */
package com.ixvetec.extra_copycats;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.content.copycat_cabinet_door.CopycatCabinetDoorModel;
import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleModelCore;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridModel;
import com.ixvetec.extra_copycats.example.ExampleHost;
import com.ixvetec.extra_copycats.network.NetworkHandler;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.content.decoration.copycat.CopycatModel;
import com.simibubi.create.foundation.item.TooltipModifier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExtraCopycatsTest {
    /**
     * Runs once per class; start is a no-op when another test class has already started the host.
     */
    @BeforeAll
    static void load() {
        ExampleHost.start();
    }

    @Test
    void modLoadRegistersBlocksItemsBlockEntitiesAndClientParts() {
        String[] names = {"copycat_cabinet_door", "copycat_collapsible", "copycat_collapsible_grid"};
        // models[i] is the model class expected for names[i]; the two arrays are read in parallel.
        Class<?>[] models = {CopycatCabinetDoorModel.class, CopycatCollapsibleModelCore.class, CopycatCollapsibleGridModel.class};
        BuildCreativeModeTabContentsEvent palettes = new BuildCreativeModeTabContentsEvent(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.getKey());
        // Posting the palettes tab event collects the stacks that mod listeners add to that tab.
        FMLJavaModLoadingContext.get().getModEventBus().post(palettes);

        for (int i = 0; i < names.length; i++) {
            ResourceLocation id = new ResourceLocation("extra_copycats", names[i]);
            Block block = BuiltInRegistries.f_256975_.get(id);
            assertEquals(id, BuiltInRegistries.f_256975_.getKey(block));
            BlockItem item = (BlockItem) BuiltInRegistries.ITEM.get(id);
            assertSame(block, item.m_40614_());
            assertTrue(palettes.entries.stream().anyMatch(s -> s.m_41720_() == item));
            List<String> tooltip = new ArrayList<>();
            TooltipModifier.REGISTRY.get(item).modify(tooltip);
            // Each item's tooltip modifier adds exactly one summary key built from the block's
            // name.
            assertEquals(List.of("standard_create:item.extra_copycats." + names[i] + ".tooltip.summary"), tooltip);
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id).isValid(block.m_49966_()));
            // The registered model for the default state must be the mod's own model class.
            assertInstanceOf(models[i], CopycatModel.getModelOf(block.m_49966_()));
        }
        assertSame(ECBlocks.COPYCAT_COLLAPSIBLE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ExtraCopycats.asResource("copycat_collapsible")));
        // Common setup already opened the channel; a second registration is refused.
        assertThrows(IllegalArgumentException.class, NetworkHandler::register);

        // The grid's colour handler reads the quadrant's material colour.
        BlockPos pos = new BlockPos(0, 10, 0);
        ExampleHost.place(ExampleHost.serverPlayer, ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get(), pos);
        // Stone goes onto the north face near the lower corner, setting the material of the
        // quadrant hit there.
        ExampleHost.use(ExampleHost.serverPlayer, new ItemStack(ExampleHost.stone), pos, Direction.NORTH, 0.25, 0.25, 0);
        Minecraft.m_91087_().m_91298_().register((state, level, p, tint) -> 0x123456 + tint, ExampleHost.stone);
        // The stone handler returns 0x123456 + tint, so the 0x123457 expected for tint 1 shows
        // that the grid passes tint 1 on to the stone material's handler.
        assertEquals(0x123457, Minecraft.m_91087_().m_91298_().m_92577_(ExampleHost.serverLevel.m_8055_(pos), ExampleHost.serverLevel, pos, 1));
    }

    @Test
    void helpersUseTheModId() {
        assertEquals("extra_copycats:foo", ExtraCopycats.asResource("foo").toString());
        assertEquals("extra_copycats.tooltip", ExtraCopycats.lang().translate("tooltip").string());
        assertSame(ExtraCopycats.registrate(), ExtraCopycats.registrate());
        assertEquals("extra_copycats", ExtraCopycats.registrate().getModid());
    }
}
